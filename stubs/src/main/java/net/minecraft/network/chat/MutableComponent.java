// Stand-in for the host class net.minecraft.network.chat.MutableComponent: a component whose siblings can change.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings;

    private MutableComponent(String text, String key, Object[] args, List<Component> siblings) {
        this.text = text;
        this.key = key;
        this.args = args;
        this.siblings = siblings;
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, null, new Object[0], new ArrayList<>());
    }

    static MutableComponent translatable(String key, Object[] args) {
        return new MutableComponent(null, key, args == null ? new Object[0] : args, new ArrayList<>());
    }

    /** append */
    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** withStyle(ChatFormatting): the stand-in draws nothing, so styles are not kept. */
    public MutableComponent m_130940_(ChatFormatting formatting) {
        return this;
    }

    /** withStyle(UnaryOperator<Style>) */
    public MutableComponent m_130938_(UnaryOperator<Style> operator) {
        // The operator is never called here, whereas Minecraft's withStyle applies it to the
        // current style and keeps the result.
        return this;
    }

    @Override public MutableComponent m_6881_() {
        return new MutableComponent(text, key, args, new ArrayList<>(siblings));
    }

    @Override public List<Component> getSiblings() { return siblings; }

    @Override public String getContentsString() {
        if (key == null) return text;
        String format = Language.getInstance().getOrDefault(key);
        try {
            return fill(format);
        } catch (IllegalArgumentException e) {
            return format;
        }
    }

    private String fill(String format) {
        StringBuilder out = new StringBuilder();
        Matcher matcher = FORMAT.matcher(format);
        int sequential = 0;
        int last = 0;
        while (matcher.find(last)) {
            out.append(format, last, matcher.start());
            String type = matcher.group(2);
            if ("%".equals(type) && "%%".equals(matcher.group())) {
                out.append('%');
            } else {
                if (!"s".equals(type)) throw new IllegalArgumentException("Unsupported format: " + matcher.group());
                String index = matcher.group(1);
                int i = index != null ? Integer.parseInt(index) - 1 : sequential++;
                if (i < 0 || i >= args.length) throw new IllegalArgumentException("Argument index out of range: " + i);
                Object arg = args[i];
                // A Component argument is flattened to its plain string here, whereas Minecraft
                // inserts the argument as a component and keeps its style.
                out.append(arg instanceof Component c ? c.getString() : String.valueOf(arg));
            }
            last = matcher.end();
            if (last >= format.length()) break;
        }
        if (last < format.length()) out.append(format.substring(last));
        return out.toString();
    }
}
