package com.renterio.telnames.http.experimental.parser;

/**
 * Reply of the hosting login: the success flag, and on refusal the server's reason in getMessage.
 */
public class LoginParser extends RenterioBaseParser {
}
