/*
 * Callback that receives one flag telling whether an ad loaded.
 */
package com.sg.eltadex.datalayers.serverad;

public interface OnAdLoaded {
   public void adLoad(boolean isLoaded);
}
