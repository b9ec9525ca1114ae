package common.text;

/**
 * Builds a text from a first part and the parts appended after it.
 */
public class MessageBuilder {

    private final StringBuilder builder;

    private MessageBuilder(String start) {
        builder = new StringBuilder(start);
    }

    public static MessageBuilder startWith(String start) {
        return new MessageBuilder(start);
    }

    public static MessageBuilder of(String start) {
        return startWith(start);
    }

    public MessageBuilder append(String part) {
        builder.append(part);
        return this;
    }

    @Override
    public String toString() {
        return builder.toString();
    }
}
