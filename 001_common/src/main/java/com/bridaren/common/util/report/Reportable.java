package com.bridaren.common.util.report;

/**
 * Contract for objects that supply a field-name and header mapping.
 */
public interface Reportable {
    public abstract FieldNameAndHeaderMapping fetchFieldNameAndHeaderMapping();
}
