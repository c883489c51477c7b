// Stand-in for indexablerv's IndexableEntity (me.yokeyword.indexablerv), which no registry serves:
// an item of an IndexableLayout. getFieldIndexBy gives the text its index letter is taken from;
// the layout hands the letter it chose back through setFieldPinyinIndexBy. This stand-in never
// rewrites the field itself, so setFieldIndexBy is not called by it.
package me.yokeyword.indexablerv;

public interface IndexableEntity {
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
