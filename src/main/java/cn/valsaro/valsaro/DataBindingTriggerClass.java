/*
 * Declares an empty public class with no fields, methods or constructors of its own.
 */
package cn.valsaro.valsaro;

public class DataBindingTriggerClass {
}
