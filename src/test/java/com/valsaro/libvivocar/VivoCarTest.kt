package com.valsaro.libvivocar

import android.content.ContentProvider
import android.content.ContentValues
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.Bundle
import cn.valsaro.tools.manager.SPManager
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Stand-in for the phone's car-networking service: keeps the BLE configs registered with it. */
class CarNetworkingStandIn : ContentProvider() {
    private val rows = mutableListOf<ContentValues>()
    private val columns = arrayOf("carUUID", "CUSTOM", "RSSI", "carTypeCode", "MAC", "scanfilter")

    override fun onCreate() = true
    override fun insert(uri: Uri, values: ContentValues?): Uri? = uri.also { rows.add(values!!) }
    override fun query(uri: Uri, p: Array<out String>?, s: String?, a: Array<out String>?, o: String?): Cursor =
        MatrixCursor(columns).apply { rows.forEach { row -> addRow(columns.map { row.get(it) }) } }
    override fun delete(uri: Uri, s: String?, a: Array<out String>?) = rows.size.also { rows.clear() }
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<out String>?) = 0
    override fun getType(uri: Uri): String? = null
}

@RunWith(RobolectricTestRunner::class)
class VivoCarTest {

    @Test
    fun registeringTheCarCardLeavesItsBleConfigWithTheCarLinkService() {
        val app = RuntimeEnvironment.getApplication()
        SPManager.init(app)
        // the phone's car-networking service: a system app that supports car display
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.vivo.car.networking"
            applicationInfo = ApplicationInfo().apply {
                packageName = "com.vivo.car.networking"
                flags = ApplicationInfo.FLAG_SYSTEM
                metaData = Bundle().apply { putBoolean("car.support.display", true) }
            }
        })
        Robolectric.buildContentProvider(CarNetworkingStandIn::class.java).create("com.vivo.car.networking.ble")
        VivoCarManager.init(app)

        val registered = LinkedBlockingQueue<Boolean>()
        val car = VivoCar("AA:BB:CC:DD:EE:FF", "car-1")
        car.registerCallback = { registered.add(it) }
        car.registerVivoCard()

        assertEquals(true, registered.poll(10, TimeUnit.SECONDS))
        assertTrue(runBlocking { SdkHelper.checkCarCardAvailable("AA:BB:CC:DD:EE:FF") })
        assertFalse(runBlocking { SdkHelper.checkCarCardAvailable("11:22:33:44:55:66") })
    }
}
