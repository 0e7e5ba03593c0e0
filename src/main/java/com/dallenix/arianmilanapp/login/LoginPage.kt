/*
 * Draws the login form as one centred column: logo, app name, username field, masked password
 * field, then either a spinner or the login button. Each keystroke goes out through
 * onUsernameChange or onPasswordChange. It only appears on screen once the caller passes the new
 * value back in, so a field stays unchanged if the caller ignores the callback. onLoginClick
 * carries no arguments, so the caller submits the values it already holds.
 */
package com.dallenix.arianmilanapp.login

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.OutlinedTextFieldDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.dallenix.arianmilanapp.R
import com.dallenix.arianmilanapp.ui.base.BaseButton
import com.dallenix.arianmilanapp.ui.base.BaseCircularProgressIndicator
import com.dallenix.arianmilanapp.ui.base.RoundedInputField

/**
 * The login form; it holds no state, so the caller owns the typed values and the loading flag.
 * While loading, the spinner takes the button's place, so a second tap cannot start another login.
 */
@Composable
fun LoginPage(
    username: String,
    password: String,
    onUsernameChange: (String) -> Unit,
    onPasswordChange: (String) -> Unit,
    isLoading: Boolean,
    onLoginClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // spacedBy with CenterVertically does two things: it puts 16dp between the children and
    // centres the whole group when the caller's modifier gives the column more height than they
    // need.
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.spacedBy(16.dp, Alignment.CenterVertically),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // The logo is decorative, so accessibility services skip it.
        Image(
            painter = painterResource(R.drawable.ic_freddy),
            contentDescription = null,
            modifier = Modifier.size(120.dp)
        )
        // Only this title comes from a string resource. The field labels and the button text below
        // are hard-coded literals and do not follow resource localisation.
        Text(
            stringResource(R.string.app_name_fa),
            color = colorResource(R.color.text_dark_color),
            fontSize = 22.sp,
            fontWeight = FontWeight.Bold
        )
        // The username uses KeyboardOptions.Default, a plain text keyboard, unlike the password
        // field's KeyboardType.Password.
        RoundedInputField(
            value = username,
            onValueChange = onUsernameChange,
            label = "نام کاربری",
            modifier = Modifier.fillMaxWidth()
        )
        // RoundedInputField has no visual transformation, so the password is the same field
        // (shape, text size, colours) with its characters masked.
        OutlinedTextField(
            value = password,
            onValueChange = onPasswordChange,
            modifier = Modifier.fillMaxWidth(),
            textStyle = TextStyle(fontSize = 14.sp),
            label = { Text("رمز عبور", fontSize = 14.sp) },
            singleLine = true,
            shape = RoundedCornerShape(12.dp),
            colors = OutlinedTextFieldDefaults.colors(
                focusedTextColor = colorResource(R.color.text_dark_color),
                unfocusedTextColor = colorResource(R.color.text_dark_color),
                focusedBorderColor = colorResource(R.color.primary_color),
                focusedLabelColor = colorResource(R.color.primary_color),
                cursorColor = colorResource(R.color.primary_color)
            ),
            visualTransformation = PasswordVisualTransformation(),
            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password)
        )
        // The form sends the click whatever the fields hold, so checking for an empty username or
        // password is left to the caller.
        if (isLoading) {
            BaseCircularProgressIndicator()
        } else {
            // The button fills the width like the fields above it, and onLoginClick is passed
            // straight through with nothing wrapped around it.
            BaseButton(text = "ورود", onClick = onLoginClick, modifier = Modifier.fillMaxWidth())
        }
    }
}
