// Stand-in for Minecraft's TagParser: reads the text form of a compound (as the give command takes it).
package net.minecraft.nbt;

public class TagParser {
    private final String s;
    private int i;

    private TagParser(String s) {
        this.s = s;
    }

    /** parseTag */
    public static CompoundTag m_129359_(String text) {
        // Errors come out as IllegalArgumentException or an index exception, and text after the
        // compound is ignored; Minecraft throws CommandSyntaxException, including for trailing
        // data.
        TagParser p = new TagParser(text);
        Tag t = p.value();
        if (!(t instanceof CompoundTag c)) throw new IllegalArgumentException("expected a compound: " + text);
        return c;
    }

    private Tag value() {
        skip();
        char c = s.charAt(i);
        if (c == '{') {
            CompoundTag tag = new CompoundTag();
            i++;
            while (skip() != '}') {
                String key = word();
                skip();
                expect(':');
                tag.m_128365_(key, value());
                if (skip() == ',') i++;
            }
            i++;
            return tag;
        }
        // Typed arrays such as [I;...] are not recognised as arrays here, unlike in Minecraft's
        // parser.
        if (c == '[') {
            ListTag list = new ListTag();
            i++;
            while (skip() != ']') {
                list.add(value());
                if (skip() == ',') i++;
            }
            i++;
            return list;
        }
        boolean quoted = c == '"' || c == '\'';
        String w = word();
        if (quoted) return StringTag.m_129297_(w);
        if (w.equals("true") || w.equals("false")) return new NumericTag((byte) Tag.TAG_BYTE, (byte) (w.equals("true") ? 1 : 0));
        try {
            char last = Character.toLowerCase(w.charAt(w.length() - 1));
            String n = w.substring(0, w.length() - 1);
            switch (last) {
                case 'b': return new NumericTag((byte) Tag.TAG_BYTE, Byte.parseByte(n));
                case 's': return new NumericTag((byte) Tag.TAG_SHORT, Short.parseShort(n));
                case 'l': return new NumericTag((byte) Tag.TAG_LONG, Long.parseLong(n));
                case 'f': return new NumericTag((byte) Tag.TAG_FLOAT, Float.parseFloat(n));
                case 'd': return new NumericTag((byte) Tag.TAG_DOUBLE, Double.parseDouble(n));
                default:
                    if (w.contains(".")) return new NumericTag((byte) Tag.TAG_DOUBLE, Double.parseDouble(w));
                    return new NumericTag((byte) Tag.TAG_INT, Integer.parseInt(w));
            }
        } catch (NumberFormatException e) {
            return StringTag.m_129297_(w);
        }
    }

    private String word() {
        char c = s.charAt(i);
        if (c == '"' || c == '\'') {
            // There are no backslash escapes: the string ends at the next matching quote.
            int end = s.indexOf(c, i + 1);
            String w = s.substring(i + 1, end);
            i = end + 1;
            return w;
        }
        int start = i;
        while (i < s.length() && ",:}] ".indexOf(s.charAt(i)) < 0) i++;
        return s.substring(start, i);
    }

    private char skip() {
        while (Character.isWhitespace(s.charAt(i))) i++;
        return s.charAt(i);
    }

    private void expect(char c) {
        if (s.charAt(i) != c) throw new IllegalArgumentException("expected '" + c + "' at " + i + " in " + s);
        i++;
    }
}
