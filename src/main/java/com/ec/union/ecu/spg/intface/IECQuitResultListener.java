/*
 * Told whether the player confirmed leaving the game or backed out.
 */
package com.ec.union.ecu.spg.intface;

public interface IECQuitResultListener {
    void onCancel();

    void onQuit();
}
