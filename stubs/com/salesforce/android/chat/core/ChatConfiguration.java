// Stand-in for the Salesforce Embedded Service SDK (com.salesforce.service:chat-ui, served only by
// Salesforce's own repository). There is no Live Agent server here.
package com.salesforce.android.chat.core;

import com.salesforce.android.chat.core.model.ChatEntity;
import com.salesforce.android.chat.core.model.ChatUserData;

import java.util.ArrayList;
import java.util.List;

public class ChatConfiguration {
    private final String organizationId;
    private final String buttonId;
    private final String deploymentId;
    private final String liveAgentPod;
    private final String visitorName;
    private final List<ChatUserData> chatUserData;
    private final List<ChatEntity> chatEntities;

    ChatConfiguration(Builder b) {
        organizationId = b.organizationId;
        buttonId = b.buttonId;
        deploymentId = b.deploymentId;
        liveAgentPod = b.liveAgentPod;
        visitorName = b.visitorName;
        chatUserData = b.chatUserData;
        chatEntities = b.chatEntities;
    }

    public String getOrganizationId() { return organizationId; }
    public String getButtonId() { return buttonId; }
    public String getDeploymentId() { return deploymentId; }
    public String getLiveAgentPod() { return liveAgentPod; }
    public String getVisitorName() { return visitorName; }
    public List<ChatUserData> getChatUserData() { return chatUserData; }
    public List<ChatEntity> getChatEntities() { return chatEntities; }

    public static class Builder {
        private final String organizationId;
        private final String buttonId;
        private final String deploymentId;
        private final String liveAgentPod;
        private String visitorName;
        private List<ChatUserData> chatUserData = new ArrayList<>();
        private List<ChatEntity> chatEntities = new ArrayList<>();

        public Builder(String organizationId, String buttonId, String deploymentId, String liveAgentPod) {
            this.organizationId = organizationId;
            this.buttonId = buttonId;
            this.deploymentId = deploymentId;
            this.liveAgentPod = liveAgentPod;
        }

        public Builder visitorName(String visitorName) { this.visitorName = visitorName; return this; }
        public Builder chatUserData(List<ChatUserData> data) { this.chatUserData = new ArrayList<>(data); return this; }
        public Builder chatEntities(List<ChatEntity> entities) { this.chatEntities = new ArrayList<>(entities); return this; }

        public ChatConfiguration build() { return new ChatConfiguration(this); }
    }
}
