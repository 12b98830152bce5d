/*
 * Body for editing a member's profile. Builder creates it, optionally fills it from an existing
 * AccountInfo, and then lets single fields be overridden. The request can only be created through
 * Builder. Every setter writes into the one instance that build returns.
 */
package com.zenlafen.sogo.model.api.request;

import com.zenlafen.sogo.model.AccountInfo;
import com.google.gson.annotations.SerializedName;

public class EditAccountRequest extends CommonAccountRequest {
    @SerializedName("name")
    private String name;
    @SerializedName("optional")
    private String nickname;
    @SerializedName("birthday")
    private String birthday;
    @SerializedName("county")
    private String countyId;
    @SerializedName("township")
    private String townshipId;
    @SerializedName("address")
    private String address;
    @SerializedName("appEmail")
    private String email;

    /**
     * Private, so Builder is the only way to create this request.
     */
    private EditAccountRequest(String appId) {
        super(appId);
    }

    /**
     * Wraps a single request that is created when the builder is constructed. The setters change
     * that instance in place and return the builder so calls can be chained.
     */
    public static class Builder {
        private EditAccountRequest request;

        /**
         * The constructor copies the seven profile fields from info, so a later setter replaces
         * only the field it names and the rest keep the account's current values.
         */
        public Builder(String appId, AccountInfo info) {
            request = new EditAccountRequest(appId);
            // When info is null, every profile field except appId stays null, so only the fields
            // set afterwards are sent.
            if (info == null)
                return;

            request.name = info.getName();
            request.nickname = info.getNickname();
            request.birthday = info.getBirthday();
            request.countyId = info.getCountyId();
            request.townshipId = info.getTownshipId();
            request.address = info.getAddress();
            request.email = info.getEmail();
        }

        public Builder(String appId) {
            this(appId, null);
        }

        /**
         * Each setter overwrites its field; passing null clears it and drops it from the JSON.
         */
        public Builder setName(String name) {
            request.name = name;
            return this;
        }

        public Builder setNickname(String nickname) {
            request.nickname = nickname;
            return this;
        }

        public Builder setBirthday(String birthday) {
            request.birthday = birthday;
            return this;
        }

        public Builder setCountyId(String countyId) {
            request.countyId = countyId;
            return this;
        }

        public Builder setTownshipId(String townshipId) {
            request.townshipId = townshipId;
            return this;
        }

        public Builder setAddress(String address) {
            request.address = address;
            return this;
        }

        public Builder setEmail(String email) {
            request.email = email;
            return this;
        }

        /**
         * Returns the same instance every time, not a copy. Calling a setter after build still
         * changes a request that was already built.
         */
        public EditAccountRequest build() {
            return request;
        }
    }
}
