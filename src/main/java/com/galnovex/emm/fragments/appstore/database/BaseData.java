/*
 * Empty base type that lets the DAO methods accept any row object, which each implementation then
 * casts.
 */
package com.galnovex.emm.fragments.appstore.database;

public class BaseData {

}
