package com.dravotro.search.action;

/**
 * Declares an empty class with no fields, methods or behavior.
 */
public class FullTextSearchAction {


}
