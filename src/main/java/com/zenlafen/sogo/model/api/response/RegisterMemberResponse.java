package com.zenlafen.sogo.model.api.response;

/**
 * Same keys as LoginResponse (appId, apiToken).
 */
public class RegisterMemberResponse extends LoginResponse {
}
