/* Stand-in for the User Messaging Platform (consent) SDK, which no registry here serves: consent is not required, ads may be requested once the consent information has been updated, and a form closes at once with no error. */
package com.google.android.ump;

public class FormError {
    private final String message;

    public FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
