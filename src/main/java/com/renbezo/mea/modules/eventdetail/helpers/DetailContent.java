package com.renbezo.mea.modules.eventdetail.helpers;

/**
 * What a finished event detail request brought: nothing (a failure), a standard event, or an
 * event with an event guide, whose premium summary is loaded next.
 */
public enum DetailContent {
    NONE,
    STANDARD,
    EVENT_GUIDE
}
