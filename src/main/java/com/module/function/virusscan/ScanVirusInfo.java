/*
 * Carries one scan finding: a numeric type, a virus name and the source object it came from. A
 * state and a type string are set separately.
 */
package com.module.function.virusscan;

import java.io.Serializable;

public class ScanVirusInfo implements Serializable {
	private static final long serialVersionUID = 6059383585846244554L;
	private VirusEngine.EVirusState virusState;
	private String virusType;
	private String virusName;
	private int type;
	private Object virusSource;

	/**
	 * virusState and virusType stay null until their setters run. Code that reads the state's
	 * ordinal needs the state set first.
	 */
	public ScanVirusInfo(int type, String virus, Object source) {
		this.type = type;
		this.virusName = virus;
		this.virusSource = source;
	}

	public Object getVirusSource() {
		return virusSource;
	}

	public void setVirusSource(Object virusSource) {
		this.virusSource = virusSource;
	}

	public int getType() {
	    return type;
	}

	public void setType(int type) {
	    this.type = type;
	}

	public String getVirusType() {
	    return virusType;
	}

	public void setVirusType(String type) {
	    this.virusType = type;
	}

	public VirusEngine.EVirusState getVirusState() {
	    return virusState;
	}

	public void setVirusState(VirusEngine.EVirusState state) {
	    this.virusState = state;
	}

	public String getVirusName() {
	    return virusName;
	}

	public void setVirusName(String virusName) {
	    this.virusName = virusName;
	}

}
