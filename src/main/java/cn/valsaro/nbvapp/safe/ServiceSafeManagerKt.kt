/*
 * Holds a JSON array in the shape parseJson2Obj reads: each entry gives a module name under
 * moduleMame, a module count, and per-function counts under funcNames.
 */
package cn.valsaro.nbvapp.safe

const val SERVICE_SAFE_CONFIG_DATA = """[
  {
    "moduleMame": "NBScannerService",
    "strategy": {
      "count": 10000
    },
    "funcNames": [
      {
        "name": "openQRScan",
        "strategy": {
          "count": 10000
        }
      }
    ]
  },
  {
    "moduleMame": "NBAuthCenterService",
    "strategy": {
      "count": 10000
    },
    "funcNames": [
      {
        "name": "getTmpAuthCode",
        "strategy": {
          "count": 1000
        }
      }
    ]
  }
]"""
