/*
 * Grouping labels for chat messages; NONE is the unsectioned default.
 */
package com.renbezo.mea.modules.chat.models;

public enum ChatMessageSection {
    SECTION,
    TODAY,
    YESTERDAY,
    DAY_BEFORE_YESTERDAY,
    NONE;
}
