package cn.valsaro.react.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.ResultReceiver
import android.provider.ContactsContract

/**
 * Lets the user pick a phone number from the system contacts and hands it to the receiver as a
 * Bundle: "result" (true when one was picked), "name" and "phone". Cancelling sends result false.
 */
class ContactsActivity : Activity() {

    private var receiver: ResultReceiver? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        @Suppress("DEPRECATION")
        receiver = intent.getParcelableExtra(EXTRA_RECEIVER)
        if (savedInstanceState == null) {
            val pick = Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
            try {
                startActivityForResult(pick, REQUEST_PICK_CONTACT)
            } catch (e: Exception) {
                sendResult(null, null)
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_PICK_CONTACT) return
        val uri = data?.data
        if (resultCode != RESULT_OK || uri == null) {
            sendResult(null, null)
            return
        }
        var name: String? = null
        var phone: String? = null
        contentResolver.query(
            uri,
            arrayOf(
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER
            ),
            null, null, null
        )?.use { cursor ->
            if (cursor.moveToFirst()) {
                name = cursor.getString(0)
                phone = cursor.getString(1)
            }
        }
        sendResult(name, phone)
    }

    private fun sendResult(name: String?, phone: String?) {
        receiver?.send(RESULT_OK, Bundle().apply {
            putBoolean("result", phone != null)
            putString("name", name)
            putString("phone", phone)
        })
        receiver = null
        finish()
    }

    companion object {
        private const val EXTRA_RECEIVER = "receiver"
        private const val REQUEST_PICK_CONTACT = 1001

        fun open(context: Context, receiver: ResultReceiver) {
            val intent = Intent(context, ContactsActivity::class.java)
                .putExtra(EXTRA_RECEIVER, receiver)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }
}
