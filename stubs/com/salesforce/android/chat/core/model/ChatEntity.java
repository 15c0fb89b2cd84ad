// Stand-in for the Salesforce Embedded Service SDK (com.salesforce.service:chat-ui, served only by
// Salesforce's own repository). There is no Live Agent server here.
package com.salesforce.android.chat.core.model;

import java.util.ArrayList;
import java.util.List;

public class ChatEntity {
    private final String salesforceObjectType;
    private final boolean showOnCreate;
    private final String linkToTranscriptField;
    private final ChatEntity linkedEntity;
    private final String linkedEntityField;
    private final List<ChatEntityField> fields;

    ChatEntity(Builder builder, String salesforceObjectType) {
        this.salesforceObjectType = salesforceObjectType;
        this.showOnCreate = builder.showOnCreate;
        this.linkToTranscriptField = builder.linkToTranscriptField;
        this.linkedEntity = builder.linkedEntity;
        this.linkedEntityField = builder.linkedEntityField;
        this.fields = new ArrayList<>(builder.fields);
    }

    public String getSalesforceObjectType() { return salesforceObjectType; }
    public boolean showOnCreate() { return showOnCreate; }
    public String getLinkToTranscriptField() { return linkToTranscriptField; }
    public List<ChatEntityField> getChatEntityFields() { return fields; }

    public static class Builder {
        private boolean showOnCreate;
        private String linkToTranscriptField;
        private ChatEntity linkedEntity;
        private String linkedEntityField;
        private final List<ChatEntityField> fields = new ArrayList<>();

        public Builder showOnCreate(boolean showOnCreate) { this.showOnCreate = showOnCreate; return this; }
        public Builder linkToTranscriptField(String field) { this.linkToTranscriptField = field; return this; }

        public Builder linkToAnotherSalesforceObject(ChatEntity entity, String field) {
            this.linkedEntity = entity;
            this.linkedEntityField = field;
            return this;
        }

        public Builder addChatEntityField(ChatEntityField field) { fields.add(field); return this; }

        public ChatEntity build(String salesforceObjectType) { return new ChatEntity(this, salesforceObjectType); }
    }
}
