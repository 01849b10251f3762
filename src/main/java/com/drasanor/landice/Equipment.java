/*
 * Plain mutable holder for one piece of equipment's identity, state and numeric type code, with
 * getters and setters that do no validation. The state is an int meant to hold one of the
 * EQUIPMENT_STATE constants, but setState accepts any value. getTypeString turns the type code
 * into a display name by checking exact codes first, then ranges, and falls back to "Unknown".
 */
package com.drasanor.landice;

public class Equipment {

	/**
	 * Constants are grouped in an interface so they read as EQUIPMENT_STATE.IDLE; the in-use
	 * values run from 0x0A to 0x0E and the workout values from 0x1F to 0x21.
	 */
	public interface EQUIPMENT_STATE {
	    public final static int UNKNOWN = 0x00;
	    public final static int IDLE = 0x01;
	    public final static int PAUSED = 0x02;
	    
	    // InUse states
	    public final static int INUSE = 0x0A;
	    public final static int INUSE_WARMING = 0x0B;
	    public final static int INUSE_LOW = 0x0C;
	    public final static int INUSE_HIGH = 0x0D;
	    public final static int INUSE_RECOVERY = 0x0E;
	    
	    // Custom workout states
	    public final static int INUSE_PROGRAM = 0x1F;
	    public final static int INUSE_CUSTOM = 0x20;
	    public final static int INUSE_UPLOAD = 0x21;

	    public final static int FINISHED = 0x80;
	    public final static int CUSTOM = 0x7F;
	}
	
	/**
	 * A new object starts IDLE rather than UNKNOWN.
	 */
	private int mState = EQUIPMENT_STATE.IDLE;
	private String mSerial;
	/**
	 * Only the MAC address starts as an empty string; the other string fields start null, so
	 * callers must check them for null.
	 */
	private String mMacAddress = "";
	private String mFriendlyName;
	private String mManufacturerName;
	private String mModelName;
	
	public int getState() {
		return mState;
	}
	public void setState(int mState) {
		this.mState = mState;
	}
	public String getSerial() {
		return mSerial;
	}
	public void setSerial(String mSerial) {
		this.mSerial = mSerial;
	}
	public String getMacAddress() {
		return mMacAddress;
	}
	public void setMacAddress(String mMacAddress) {
		this.mMacAddress = mMacAddress;
	}
	public String getFriendlyName() {
		return mFriendlyName;
	}
	public void setFriendlyName(String mFriendlyName) {
		this.mFriendlyName = mFriendlyName;
	}
	public String getManufacturerName() {
		return mManufacturerName;
	}
	public void setManufacturerName(String mManufacturerName) {
		this.mManufacturerName = mManufacturerName;
	}
	public String getModelName() {
		return mModelName;
	}
	public void setModelName(String mModelName) {
		this.mModelName = mModelName;
	}
	
	public int getType() {
		return mType;
	}
	public void setType(int t) {
		this.mType = t;
	}

	/**
	 * Defaults to 0, which matches no branch in getTypeString and so reads as "Unknown".
	 */
	private int mType;
	
	public String getTypeString()
	{
    	// Construct equipment type name
    	String typeName = new String();
		
    	// Exact codes 0x01 to 0x08 are checked before the ranges; for example, 0x03 yields
    	// "Stepper", and 0x09 falls through every branch to "Unknown".
    	if(mType == 0x01)
    	{
    		typeName = "Treadmill";
    	}
    	else if(mType == 0x02)
    	{
    		typeName = "Bike";
    	}
    	else if(mType == 0x03)
    	{
    		typeName = "Stepper";
    	}
    	else if(mType == 0x04)
    	{
    		typeName = "Step Mill";
    	}
    	else if(mType == 0x05)
    	{
    		typeName = "Cross Trainer/Elliptical";
    	}
    	else if(mType == 0x06)
    	{
    		typeName = "Total Body Trainer";
    	}
    	else if(mType == 0x07)
    	{
    		typeName = "Tread Climber";
    	}
    	else if(mType == 0x08)
    	{
    		typeName = "Rower";
    	}
    	else if(mType >= 0x80 && mType <= 0x8F)
    	{
    		// Every code from 0x80 to 0x8F, such as 0x85, yields the same name as code 0x01.
    		typeName = "Treadmill";
    	}
    	else if(mType == 0x90)
    	{
    		typeName = "Bike-Recumbent";
    	}
    	else if(mType >= 0x91 && mType <= 0x9F)
    	{
    		typeName = "Bike";
    	}
    	else if(mType >= 0xA0 && mType <= 0xA9)
    	{
    		typeName = "Stepper";
    	}
    	else if(mType >= 0xAA && mType <= 0xB3)
    	{
    		typeName = "Cross Trainer/Elliptical";
    	}
    	else if(mType >= 0xB4 && mType <= 0xBD)
    	{
    		typeName = "Total Body Trainer";
    	}
    	else if(mType >= 0xBE && mType <= 0xC7)
    	{
    		typeName = "Rower";
    	}
    	else
    	{
    		typeName = "Unknown";
    	}
		
    	return typeName;
	}	
}
