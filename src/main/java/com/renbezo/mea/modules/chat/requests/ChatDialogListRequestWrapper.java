/*
 * Runs ChatDialogListRequest for one conversation through the SpiceManager, with this object as
 * the result listener. Each run uses the offset that PagedRequestListener holds at that moment.
 */
package com.renbezo.mea.modules.chat.requests;

import com.octo.android.robospice.SpiceManager;
import com.renbezo.mea.common.PagedRequestListener;

public class ChatDialogListRequestWrapper extends PagedRequestListener {

	private final String conversationId;

	public ChatDialogListRequestWrapper(SpiceManager spiceManager, String conversationId) {
		super(spiceManager);
		this.conversationId = conversationId;
	}

	@Override
	public void execute() {
		// offset is read on every call, not fixed at construction. Repeated execute calls
		// therefore follow whatever offset the base class holds at that moment.
		ChatDialogListRequest request = new ChatDialogListRequest(conversationId, offset.get());
		spiceManager.execute(request, this);
	}

}
