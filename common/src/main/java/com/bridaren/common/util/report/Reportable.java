/*
 * Defines a single-method contract whose implementers each return a FieldNameAndHeaderMapping.
 */
package com.bridaren.common.util.report;

import com.bridaren.common.model.FieldNameAndHeaderMapping;

public interface Reportable {
    public abstract FieldNameAndHeaderMapping fetchFieldNameAndHeaderMapping();
}
