/*
 * Slot 5 of eight hosts, chosen by TaskManager through its name suffix.
 */
package com.galnovex.emm.hgclient.switchactivities;

public class SwitchActivity5 extends AbstractSwitchActivity {

}
