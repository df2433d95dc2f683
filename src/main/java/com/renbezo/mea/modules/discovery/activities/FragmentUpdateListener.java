package com.renbezo.mea.modules.discovery.activities;

/**
 * Brackets a coordinator pass: beginUpdate on commit or reload, endUpdate after each reveal pass.
 */
interface FragmentUpdateListener {

    /**
     * Called before an update is started.
     */

    public void beginUpdate();

    /**
     * Called after an update is complete.
     */

    public void endUpdate();
}
