package cn.valsaro.react.fragment

/**
 * Package-level log tag; the lazy subclass declares TAG_LAZY separately.
 */
const val TAG = "NBReactFragment"
