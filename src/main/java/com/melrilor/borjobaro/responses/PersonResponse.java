/*
 * Holds one person's profile as received from the web service. It covers identity and contact
 * fields, a national code with a flag saying whether it is required, gender, birth and marriage
 * data, a user flag, an image string and the collection the person belongs to. Members are plain
 * getters and setters with no checks. Dates stay strings, and the primitive fields default to 0 or
 * false when never set.
 */
package com.melrilor.borjobaro.responses;

//Borjobaro web service class for Person
public class PersonResponse{

    //region GET SET
    private int Id;
    private String CollectionName;
    private String FirstName;
    private String LastName;
    private String Tel;
    private String NationalCode;
    /**
     * Read through getNationalCodeIsRequired, not an is-prefixed getter, so bean-style tools name
     * this property "nationalCodeIsRequired".
     */
    private boolean NationalCodeIsRequired;
    private String Email;
    /**
     * Stored as a raw int code; this class gives no meaning to its values.
     */
    private int Gender;
    private String BirthDate;
    private boolean IsMarried;
    private String MarriedDate;
    private boolean IsUser;
    /**
     * Kept as a plain string; nothing here decodes or loads it.
     */
    private String Image;
    private int CollectionId;


    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getCollectionName() {
        return CollectionName;
    }

    public void setCollectionName(String collectionName) {
        CollectionName = collectionName;
    }

    public String getFirstName() {
        return FirstName;
    }

    public void setFirstName(String firstName) {
        FirstName = firstName;
    }

    public String getLastName() {
        return LastName;
    }

    public void setLastName(String lastName) {
        LastName = lastName;
    }

    public String getTel() {
        return Tel;
    }

    public void setTel(String tel) {
        Tel = tel;
    }

    public String getNationalCode() {
        return NationalCode;
    }

    public boolean getNationalCodeIsRequired() {
        return NationalCodeIsRequired;
    }

    public void setNationalCode(String nationalCode) {
        NationalCode = nationalCode;
    }

    public void setNationalCodeIsRequired(boolean nationalCodeIsRequired) {
        NationalCodeIsRequired = nationalCodeIsRequired;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String email) {
        Email = email;
    }

    public int getGender() {
        return Gender;
    }

    public void setGender(int gender) {
        Gender = gender;
    }

    public String getBirthDate() {
        return BirthDate;
    }

    public void setBirthDate(String birthDate) {
        BirthDate = birthDate;
    }

    /**
     * The is-prefixed accessors isMarried/setMarried and isUser/setUser make bean-style tools name
     * these properties "married" and "user", not after the IsMarried and IsUser fields.
     */
    public boolean isMarried() {
        return IsMarried;
    }

    public void setMarried(boolean married) {
        IsMarried = married;
    }

    public String getMarriedDate() {
        return MarriedDate;
    }

    public void setMarriedDate(String marriedDate) {
        MarriedDate = marriedDate;
    }

    public boolean isUser() {
        return IsUser;
    }

    public void setUser(boolean user) {
        IsUser = user;
    }

    public String getImage() {
        return Image;
    }

    public void setImage(String image) {
        Image = image;
    }

    public int getCollectionId() {
        return CollectionId;
    }

    public void setCollectionId(int collectionId) {
        CollectionId = collectionId;
    }
    //endregion
}
