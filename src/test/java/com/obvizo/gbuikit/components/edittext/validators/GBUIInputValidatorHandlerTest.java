package com.obvizo.gbuikit.components.edittext.validators;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvizo.gbuikit.components.edittext.validators.charactercount.GBUIMinimumCountInputValidator;
import com.obvizo.gbuikit.components.edittext.validators.fieldtype.email.GBUIEmailInputValidator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules a form field applies to what the user types (sign-up, forms, comments). */
@RunWith(RobolectricTestRunner.class)
public class GBUIInputValidatorHandlerTest {

    private GBUIInputValidatorHandler emailField() {
        GBUIInputValidatorHandler handler = new GBUIInputValidatorHandler();
        GBUIMinimumCountInputValidator notEmpty = new GBUIMinimumCountInputValidator(1);
        notEmpty.setErrorMessage("required");
        GBUIEmailInputValidator email = new GBUIEmailInputValidator();
        email.setErrorMessage("bad email");
        handler.add(notEmpty);
        handler.add(email);
        return handler;
    }

    @Test
    public void eachValidatorReportsOnlyOnceForcedThenStaysChecked() {
        GBUIInputValidatorHandler handler = emailField();
        // while typing, before the field was ever checked, nothing is reported
        assertFalse(handler.requestError("jo", "ok", false).isError());
        // a forced check (on submit) reports the first failing validator, in the order added
        GBUIValidatorResponse forced = handler.requestError("", "ok", true);
        assertTrue(forced.isError());
        assertEquals("required", forced.getMessage());
        // from then on that validator is checked while typing; the email one not yet
        assertEquals("required", handler.requestError("", "ok", false).getMessage());
        assertFalse(handler.requestError("jo", "ok", false).isError());
        assertEquals("bad email", handler.requestError("jo", "ok", true).getMessage());
        assertEquals("bad email", handler.requestError("jo@", "ok", false).getMessage());
        GBUIValidatorResponse passed = handler.requestError("jo@example.org", "ok", false);
        assertFalse(passed.isError());
        assertEquals("ok", passed.getMessage());
    }

    @Test
    public void getErrorChecksEveryValidatorWithoutLatching() {
        GBUIInputValidatorHandler handler = emailField();
        assertTrue(handler.hasError(" jo@example.org"));
        assertFalse(handler.requestError("jo", "ok", false).isError());
    }
}
