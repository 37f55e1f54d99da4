package com.obvizo.gbuikit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.obvizo.gbuikit.components.edittext.validators.fieldtype.email.GBUIEmailInputValidator;
import com.obvizo.gbuikit.components.textfield.GBUITextField;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** How a text field applies its validator to what the user types (forms, sign-up). */
@RunWith(RobolectricTestRunner.class)
public class GBUITextFieldValidationTest {

    @Test
    public void errorShowsOnCheckAndGoesAsSoonAsTheInputIsValid() {
        GBUITextField field = new GBUITextField(RuntimeEnvironment.getApplication());
        GBUIEmailInputValidator email = new GBUIEmailInputValidator();
        email.setErrorMessage("Invalid email");
        field.getInputValidators().add(email);

        // typing an invalid value shows nothing yet
        field.getSimpleEditText().setText("jo@");
        assertFalse(field.isError());

        // the check (focus lost, submit) shows the validator's message
        field.forceInputValidation();
        assertTrue(field.isError());
        assertEquals("Invalid email", field.getHelperView().getText().toString());

        // still invalid: the error stays; valid: it goes at once
        field.getSimpleEditText().setText("jo@exa");
        assertTrue(field.isError());
        field.getSimpleEditText().setText("jo@example.org");
        assertFalse(field.isError());
    }
}
