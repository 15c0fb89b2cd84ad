/*
 * Builds the chat UI configuration from the signed-in account. Name, email, UID and, when present,
 * phone and language skill become pre-chat user data. The same ChatUserData objects are mapped
 * onto a Contact entity, which is linked to a Case entity. Everything is then wrapped, with the
 * org, button and deployment values, into a UI configuration that turns off the pre-chat form.
 * Each call to config reads the account again. Any optional value added to the user-data list is
 * also added as a Contact field, so the two stay in step.
 */
package cn.valsaro.me.online.salesforce

import cn.valsaro.commonlibs.route.AccountProvider
import cn.valsaro.commonlibs.route.ProviderManager

import com.salesforce.android.chat.core.ChatConfiguration
import com.salesforce.android.chat.core.model.ChatEntity
import com.salesforce.android.chat.core.model.ChatEntityField
import com.salesforce.android.chat.core.model.ChatUserData
import com.salesforce.android.chat.ui.ChatUIConfiguration

class ChatOrgSetting {
  /**
   * The provider is fetched once by route path when the object is built, and each config call
   * queries it for current values.
   */
  private val mAccountProvider: AccountProvider =
      ProviderManager.getProvider<AccountProvider>("/account/provider/account")

  fun config(): ChatUIConfiguration {
    val userName = mAccountProvider.getUsername()
    print("user-name", userName ?: "")
    // The username fills the first-name slot, and the last name is a fixed value.
    val firstName =
        ChatUserData("First Name", userName, true)

    val lastName =
        ChatUserData("Last Name", "acme", true)

    // A missing email becomes an empty string, so the Email field is always sent.
    val email = mAccountProvider.getEmail() ?: ""
    print("email", email)
    val userEmail =
        ChatUserData("Email Address", email, true, "Email__c")

    // This is the only entry passed false as the third argument, unlike every other entry.
    val hiddenSubject =
        ChatUserData(
            "Hidden Subject Field",
            "Chat case created by Android app",
            false
        )

    val uid = mAccountProvider.getUID()
    print("uid", uid)
    val uidData = ChatUserData("UID", uid, true)

    // The list is mutable because the phone and language-skill entries may be appended below.
    val userDataList = mutableListOf(
        firstName,
        lastName,
        userEmail,
        hiddenSubject,
        uidData
    )

    // The Case entity takes its Subject from the hidden subject entry and is linked to the
    // transcript's Case field.
    val caseField = ChatEntity.Builder()
        .showOnCreate(true)
        .linkToTranscriptField("Case")
        .addChatEntityField(
            buildField(
                "Subject", hiddenSubject, true
            )
        )
        .build("Case")

    // This builder is left unbuilt until the optional phone and language-skill fields have been
    // added. It links the Contact to the Case through ContactId.
    val chatBuilder = ChatEntity.Builder()
        .showOnCreate(true)
        .linkToTranscriptField("Contact")
        .linkToAnotherSalesforceObject(caseField, "ContactId")
        .addChatEntityField(buildField("FirstName", firstName, true))
        .addChatEntityField(buildField("LastName", lastName, true))
        .addChatEntityField(buildField("Email", userEmail, true))
        .addChatEntityField(buildField("UID", uidData, true))

    val phone = mAccountProvider.getPhone()
    // A null or empty phone adds nothing to either the list or the Contact fields.
    phone?.run {
      if (isNotEmpty()) {
        print("phone", this)
        val phoneData = ChatUserData("Phone", this, true)
        userDataList.add(phoneData)
        chatBuilder.addChatEntityField(buildField("Phone", phoneData, true))
      }
    }

    val languageSkillValue = getLanguageSkillValue()

    // only a non-empty skill value is sent
    val languageSkill: String? =
        languageSkillValue.takeIf { it.isNotEmpty() }

    languageSkill?.run {
      print("language-skill", this)
      val languageSkillValue =
          ChatUserData(
              "Language Skill",
              this,
              true,
              "Language__c"
          )
      userDataList.add(languageSkillValue)

      chatBuilder.addChatEntityField(
          buildField(
              "LanguageSkill",
              languageSkillValue,
              true
          )
      )
    }

    // The Case entity comes before the Contact in the list.
    val chatEntities = listOf(caseField, chatBuilder.build("Contact"))

    // The button ID depends on server region and language, as chosen in getBUTTON_ID.
    val chatConfigBuilder = ChatConfiguration.Builder(
        ORG_ID,
        getBUTTON_ID(),
        DEPLOYMENT_ID,
        LIVE_AGENT_POD
    )
    val chatConfig = chatConfigBuilder
        .visitorName(mAccountProvider.getNickname())
        .chatUserData(userDataList)
        .chatEntities(chatEntities)
        .build()

    // With the pre-chat view disabled, the user data above is sent without the user seeing or
    // editing it.
    val chatUiConfigBuilder =
        ChatUIConfiguration.Builder()
            .chatConfiguration(chatConfig)
            .disablePreChatView(true)
            .build()
    return chatUiConfigBuilder
  }

  /**
   * Every field is exact-match and is created when not found. All callers pass doFind true, so the
   * false default is never used.
   */
  private fun buildField(name: String, userData: ChatUserData, doFind: Boolean = false) =
      ChatEntityField.Builder()
          .doFind(doFind)
          .isExactMatch(true)
          .doCreate(true)
          .build(name, userData)

  private fun print(key: String, value: String) {
  }
}
