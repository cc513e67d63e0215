package webservice;

public class Lambcase  implements java.io.Serializable {
    private java.lang.String name;
    private java.lang.String lcid;
    private java.util.Calendar dateCreated;
    private java.util.Calendar dateTerminate;
    private boolean isTerminated;
    private java.util.Calendar dateModified;
    private java.lang.String key;
    private double price;
    private java.lang.String description;
    private int sellingOption;
    private int royaltyOption;
    private java.lang.String version;
    private int burnAmount;
    private java.lang.String currencyCode;
    private int profile;

    public Lambcase() {
    }


    /**
     * Gets the name value for this Lambcase.
     * 
     * @return name
     */
    public java.lang.String getName() {
        return name;
    }


    /**
     * Sets the name value for this Lambcase.
     * 
     * @param name
     */
    public void setName(java.lang.String name) {
        this.name = name;
    }


    /**
     * Gets the lcid value for this Lambcase.
     * 
     * @return lcid
     */
    public java.lang.String getLcid() {
        return lcid;
    }


    /**
     * Sets the lcid value for this Lambcase.
     * 
     * @param lcid
     */
    public void setLcid(java.lang.String lcid) {
        this.lcid = lcid;
    }


    /**
     * Gets the dateCreated value for this Lambcase.
     * 
     * @return dateCreated
     */
    public java.util.Calendar getDateCreated() {
        return dateCreated;
    }


    /**
     * Sets the dateCreated value for this Lambcase.
     * 
     * @param dateCreated
     */
    public void setDateCreated(java.util.Calendar dateCreated) {
        this.dateCreated = dateCreated;
    }


    /**
     * Gets the dateTerminate value for this Lambcase.
     * 
     * @return dateTerminate
     */
    public java.util.Calendar getDateTerminate() {
        return dateTerminate;
    }


    /**
     * Sets the dateTerminate value for this Lambcase.
     * 
     * @param dateTerminate
     */
    public void setDateTerminate(java.util.Calendar dateTerminate) {
        this.dateTerminate = dateTerminate;
    }


    /**
     * Gets the isTerminated value for this Lambcase.
     * 
     * @return isTerminated
     */
    public boolean isIsTerminated() {
        return isTerminated;
    }


    /**
     * Sets the isTerminated value for this Lambcase.
     * 
     * @param isTerminated
     */
    public void setIsTerminated(boolean isTerminated) {
        this.isTerminated = isTerminated;
    }


    /**
     * Gets the dateModified value for this Lambcase.
     * 
     * @return dateModified
     */
    public java.util.Calendar getDateModified() {
        return dateModified;
    }


    /**
     * Sets the dateModified value for this Lambcase.
     * 
     * @param dateModified
     */
    public void setDateModified(java.util.Calendar dateModified) {
        this.dateModified = dateModified;
    }


    /**
     * Gets the key value for this Lambcase.
     * 
     * @return key
     */
    public java.lang.String getKey() {
        return key;
    }


    /**
     * Sets the key value for this Lambcase.
     * 
     * @param key
     */
    public void setKey(java.lang.String key) {
        this.key = key;
    }


    /**
     * Gets the price value for this Lambcase.
     * 
     * @return price
     */
    public double getPrice() {
        return price;
    }


    /**
     * Sets the price value for this Lambcase.
     * 
     * @param price
     */
    public void setPrice(double price) {
        this.price = price;
    }


    /**
     * Gets the description value for this Lambcase.
     * 
     * @return description
     */
    public java.lang.String getDescription() {
        return description;
    }


    /**
     * Sets the description value for this Lambcase.
     * 
     * @param description
     */
    public void setDescription(java.lang.String description) {
        this.description = description;
    }


    /**
     * Gets the sellingOption value for this Lambcase.
     * 
     * @return sellingOption
     */
    public int getSellingOption() {
        return sellingOption;
    }


    /**
     * Sets the sellingOption value for this Lambcase.
     * 
     * @param sellingOption
     */
    public void setSellingOption(int sellingOption) {
        this.sellingOption = sellingOption;
    }


    /**
     * Gets the royaltyOption value for this Lambcase.
     * 
     * @return royaltyOption
     */
    public int getRoyaltyOption() {
        return royaltyOption;
    }


    /**
     * Sets the royaltyOption value for this Lambcase.
     * 
     * @param royaltyOption
     */
    public void setRoyaltyOption(int royaltyOption) {
        this.royaltyOption = royaltyOption;
    }


    /**
     * Gets the version value for this Lambcase.
     * 
     * @return version
     */
    public java.lang.String getVersion() {
        return version;
    }


    /**
     * Sets the version value for this Lambcase.
     * 
     * @param version
     */
    public void setVersion(java.lang.String version) {
        this.version = version;
    }


    /**
     * Gets the burnAmount value for this Lambcase.
     * 
     * @return burnAmount
     */
    public int getBurnAmount() {
        return burnAmount;
    }


    /**
     * Sets the burnAmount value for this Lambcase.
     * 
     * @param burnAmount
     */
    public void setBurnAmount(int burnAmount) {
        this.burnAmount = burnAmount;
    }


    /**
     * Gets the currencyCode value for this Lambcase.
     * 
     * @return currencyCode
     */
    public java.lang.String getCurrencyCode() {
        return currencyCode;
    }


    /**
     * Sets the currencyCode value for this Lambcase.
     * 
     * @param currencyCode
     */
    public void setCurrencyCode(java.lang.String currencyCode) {
        this.currencyCode = currencyCode;
    }


    /**
     * Gets the profile value for this Lambcase.
     * 
     * @return profile
     */
    public int getProfile() {
        return profile;
    }


    /**
     * Sets the profile value for this Lambcase.
     * 
     * @param profile
     */
    public void setProfile(int profile) {
        this.profile = profile;
    }

}
