package com.applozic.mobicomkit.api.account.register;

/** Stand-in for the chat registration answer (see api.account.user.RegisterUserClientService). */
public class RegistrationResponse {
    private final boolean success;
    private final String message;

    public RegistrationResponse(boolean success, String message) {
        this.success = success;
        this.message = message;
    }

    /**
     * Here this returns the flag passed to the constructor, while the SDK's response works out
     * success from its server message.
     */
    public boolean isRegistrationSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
