// Stand-in for the Salesforce Embedded Service SDK (com.salesforce.service:chat-ui, served only by
// Salesforce's own repository). There is no Live Agent server here.
package com.salesforce.android.chat.ui;

import android.content.Context;

import com.salesforce.android.service.common.utilities.control.Async;

public interface ChatUIClient {
    /** With no Live Agent server the session never reaches an agent. */
    Async<Boolean> startChatSession(Context context);

    void endChatSession();
}
