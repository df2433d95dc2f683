/*
 * Subclass of DescriptionPresenter whose only addition is a static defaultInstance field.
 */
package com.renbezo.mea.modules.premium.activities.sections;

public final class DefaultDescriptionPresenter extends DescriptionPresenter {
    public static DefaultDescriptionPresenter defaultInstance;
}
