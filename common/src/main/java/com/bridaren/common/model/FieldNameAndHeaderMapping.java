package com.bridaren.common.model;

import java.util.LinkedHashMap;

/**
 * @description : a report's field names, each with its column header, in column order
 *
 */
public class FieldNameAndHeaderMapping extends LinkedHashMap<String, String> {

    private static final long serialVersionUID = 1L;
}
