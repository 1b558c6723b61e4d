/*
 * Empty model class with no fields or behaviour.
 */
package com.module.function.baseservice;

public class BaseAppModel {

}
