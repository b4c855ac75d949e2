/*
 * Names three outcome states, SUCCESS, ERROR and LOADING, carrying no data.
 */
package com.base.utils;

public enum Status {
    SUCCESS,
    ERROR,
    LOADING
}
