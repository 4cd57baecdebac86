package com.bridaren.common;

import com.bridaren.common.model.FieldNameAndHeaderMapping;

/**
 * @description : have this interface, means it can make report.
 *
 */
public interface Reportable {
    /**
     * @description : get field meta data.
     *
     * @return : FieldNameAndHeaderMapping
     */
    FieldNameAndHeaderMapping fetchFieldNameAndHeaderMapping();
}
