package in.co.ralbelix.models;

/**
 * Reply body of the user_token call; nothing of it is read.
 */
public class SaveTokenResponse {
}
