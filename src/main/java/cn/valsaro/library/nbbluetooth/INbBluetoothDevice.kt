/*
 * Declares an empty marker interface that NbBluetoothDevice implements.
 */
package cn.valsaro.library.nbbluetooth

interface INbBluetoothDevice
