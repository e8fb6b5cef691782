/*
 * Wraps one token string as a value object. Equality, hash code and string form depend on that
 * string alone, so two instances with equal tokens, or both null, are interchangeable as map keys.
 */
package app.token;

import com.google.android.gms.common.internal.Objects;

public class AuthToken {

    private String token;

    public AuthToken(String token){
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public boolean equals(Object o) {
        if (!(o instanceof AuthToken)) return false;
        AuthToken other = (AuthToken) o;
        // Objects.equal treats two null tokens as equal and does not throw on null.
        return Objects.equal(token, other.token);
    }

    public int hashCode() {
        return Objects.hashCode(token);
    }

    public String toString() {
        return Objects.toStringHelper(this)
                     .add("token", token)
                     .toString();
    }

}
