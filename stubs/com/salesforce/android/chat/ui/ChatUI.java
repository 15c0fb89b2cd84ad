// Stand-in for the Salesforce Embedded Service SDK (com.salesforce.service:chat-ui, served only by
// Salesforce's own repository). There is no Live Agent server here.
package com.salesforce.android.chat.ui;

import android.content.Context;

import com.salesforce.android.service.common.utilities.control.Async;
import com.salesforce.android.service.common.utilities.control.BasicAsync;

public class ChatUI {
    private final ChatUIConfiguration configuration;

    private ChatUI(ChatUIConfiguration configuration) {
        this.configuration = configuration;
    }

    public static ChatUI configure(ChatUIConfiguration configuration) {
        return new ChatUI(configuration);
    }

    public ChatUIConfiguration getConfiguration() {
        return configuration;
    }

    /** The client is ready at once; its sessions end unanswered, as no agent can be reached. */
    public Async<ChatUIClient> createClient(Context context) {
        ChatUIClient client = new ChatUIClient() {
            private BasicAsync<Boolean> session;

            @Override
            public Async<Boolean> startChatSession(Context context) {
                session = BasicAsync.create();
                session.setResult(false).complete();
                return session;
            }

            @Override
            public void endChatSession() {
                session = null;
            }
        };
        return BasicAsync.immediate(client);
    }
}
