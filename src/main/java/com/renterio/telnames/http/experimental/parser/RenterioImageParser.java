package com.renterio.telnames.http.experimental.parser;

/**
 * Reply of an image upload: the success flag, and on refusal the server's reason in getMessage.
 */
public class RenterioImageParser extends RenterioBaseParser {
}
