/*
 * Stand-in for the Facebook and Google sign-in SDKs, which are not rebuilt here. Instead of asking
 * the provider, it hands back an account for what the user typed.
 */
package signin.stub;

public final class SocialSignIn {

    public static class Account {
        public String id;
        public String firstName;
        public String lastName;
        public String email;
        // 0 male, 1 female
        public int gender;
        // "yyyy-MM-dd"
        public String birthday;
    }

    private SocialSignIn() {
    }

    /** The account for a full name, e-mail, gender and birthday; the id follows from the e-mail. */
    public static Account signIn(String name, String email, int gender, String birthday) {
        Account account = new Account();
        account.id = String.valueOf(email.trim().toLowerCase().hashCode() & 0x7fffffff);
        String[] names = name.trim().split(" ", 2);
        account.firstName = names[0];
        account.lastName = (names.length > 1) ? names[1].trim() : "";
        account.email = email;
        account.gender = gender;
        account.birthday = birthday;
        return account;
    }
}
