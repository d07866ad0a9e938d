/*
 * Seven bare constants, declared without a body, fields or methods.
 */
package app.heating.model;

public enum SectionStyle {


    srHeadline,
    srSubline,
    srNormal,
    srBreakLine,
    srBold,
    srItalic,
    srTable


}
