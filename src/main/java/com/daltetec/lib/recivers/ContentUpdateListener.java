/*
 * Callback that receives an incidents content update from MapContentsUpdateBroadcastReceiver.
 */
package com.daltetec.lib.recivers;

public interface ContentUpdateListener {
	public void onContentUpdated();
}
