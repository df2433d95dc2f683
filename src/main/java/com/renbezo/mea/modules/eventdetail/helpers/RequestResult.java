package com.renbezo.mea.modules.eventdetail.helpers;

/**
 * How a request of the event detail screen ended.
 */
public enum RequestResult {
    SUCCESS,
    FAILURE
}
