// Stand-in for the Salesforce Embedded Service SDK (com.salesforce.service:chat-ui, served only by
// Salesforce's own repository). There is no Live Agent server here.
package com.salesforce.android.chat.ui;

import com.salesforce.android.chat.core.ChatConfiguration;

public class ChatUIConfiguration {
    private final ChatConfiguration chatConfiguration;
    private final boolean preChatViewDisabled;

    ChatUIConfiguration(ChatConfiguration chatConfiguration, boolean preChatViewDisabled) {
        this.chatConfiguration = chatConfiguration;
        this.preChatViewDisabled = preChatViewDisabled;
    }

    public ChatConfiguration getChatConfiguration() { return chatConfiguration; }
    public boolean isPreChatViewDisabled() { return preChatViewDisabled; }

    public static class Builder {
        private ChatConfiguration chatConfiguration;
        private boolean disablePreChatView;

        public Builder chatConfiguration(ChatConfiguration configuration) { this.chatConfiguration = configuration; return this; }
        public Builder disablePreChatView(boolean disable) { this.disablePreChatView = disable; return this; }

        public ChatUIConfiguration build() {
            if (chatConfiguration == null) {
                throw new IllegalArgumentException("ChatConfiguration is required");
            }
            return new ChatUIConfiguration(chatConfiguration, disablePreChatView);
        }
    }
}
