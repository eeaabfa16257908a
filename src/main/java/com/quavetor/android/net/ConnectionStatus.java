package com.quavetor.android.net;

/**
 * <p>Title: ConnectionStatus</p>
 *
 */
public enum ConnectionStatus {

	// the socket exist exception. 
	Broken,
	
	// cancel connect
	CancelConnect,
	
	// connected
	Connected, 
	
	// connecting
	Connecting, 
	
	// not initialized.
	NotInitialized
	
}
