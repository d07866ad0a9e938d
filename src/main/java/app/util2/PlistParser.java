/*
 * Parses an XML property list from a stream into a tree of PlistNode objects; the tree is built
 * once in the constructor and read through getRoot. parse sets up an Android pull parser and hands
 * it to parseNode, which walks the events recursively. In that walk, key elements create named
 * child nodes, dict and array elements open nested containers, and scalar elements fill in a type
 * and text. Every recursive call shares the single parser, so each call leaves it positioned after
 * what it consumed for its caller to continue. Lookups then go through PlistNode by key, by index,
 * or with the null-tolerant static helpers.
 */
package app.util2;

import android.util.Xml;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class PlistParser
{
 /**
  * Parsing happens here, so a null stream or a failed parse leaves getRoot returning null.
  */
 public PlistParser(final @Nullable InputStream stream)
 {
  super();
  this.parse(stream);
 }
 /**
  * Consumes events until the document ends or flag is set. It returns current, or, when current is
  * null, the node created for the first plist, dict, array or key it meets. tag names the
  * container element whose end tag ends this call. A call on a key's value node, which has type
  * etUnknown, handles exactly one value: a scalar sets flag at once, and a dict or array sets it
  * before recursing into the container.
  */
 private static @Nullable PlistNode parseNode(final @NonNull XmlPullParser xpp, final @Nullable PlistNode current, final @Nullable String tag) throws XmlPullParserException, IOException
 {
  int loop;
  // Set when this call's unit of work is done, so the loop stops without reading further events.
  boolean flag = false;
  PlistNode result = current, node;
  try {
           loop = xpp.getEventType();
           for(;loop != XmlPullParser.END_DOCUMENT && !flag;)
              {
               switch (loop)
               {
                case XmlPullParser.START_TAG : {
                                                final NodeType type = NodeType.fromTag(xpp.getName());
                                                switch (type)
                                                {
                                                 case etKey     : {
                                                                   // nextText leaves the parser on the key's end tag,
                                                                   // and next steps past it so the value element is the
                                                                   // next event seen.
                                                                   final String  name = XmlUtils.unescapeXml(xpp.nextText());
                                                                   xpp.next();
                                                                   if (result != null)
                                                                      {
                                                                       // The child starts as etUnknown and the recursive
                                                                       // call turns it into the value that follows. For
                                                                       // example, <key>Name</key><string>x</string> yields
                                                                       // a child keyed Name of type etString with text x.
                                                                       // The return value is not needed because the node is
                                                                       // already attached.
                                                                       node = result.addChild(new PlistNode(name));
                                                                       parseNode(xpp, node, null);
                                                                      }
                                                                      else
                                                                      {
                                                                       // With no enclosing node, the key node itself
                                                                       // becomes this call's result.
                                                                       result = parseNode(xpp, new PlistNode(name), null);
                                                                      }
                                                                  }break;
                                                 // The plist node is passed down and may be retyped:
                                                 // if a dict or array comes next, the etDict/etArray
                                                 // branch overwrites etPlist with that type, so
                                                 // getRoot returns the top dict or array itself.
                                                 case etPlist   : {
                                                                   if (result == null)
                                                                      {
                                                                       result = new PlistNode(type);
                                                                      }
                                                                   xpp.next();
                                                                   // The name passed here is that of the event after
                                                                   // <plist>, which is null for a text event such as
                                                                   // whitespace.
                                                                   parseNode(xpp, result, xpp.getName());
                                                                  }break;
                                                 case etInteger : 
                                                 case etDate    : 
                                                 case etReal    : 
                                                 case etString  : 
                                                 case etData    : 
                                                 case etTrue    :
                                                 case etFalse   : {
                                                                   final String value = XmlUtils.unescapeXml(xpp.nextText());
                                                                   // Inside a container the scalar becomes a new
                                                                   // keyless child, as for array entries; on a key's
                                                                   // etUnknown node, the node itself takes the type and
                                                                   // text.
                                                                   if (result.isContainer())
                                                                      {
                                                                       final PlistNode child = result.addChild(new PlistNode(PlistParser.EMPTY_KEY));
                                                                       child.setTypeAndText(type, value);
                                                                      }
                                                                      else
                                                                      {
                                                                       result.setTypeAndText(type, value); 
                                                                      }
                                                                   xpp.next();
                                                                   // Stops only when the scalar filled a non-container
                                                                   // node, so calls on a dict or array keep reading
                                                                   // sibling values.
                                                                   flag = (flag || !result.isContainer());
                                                                  }break;
                                                 case etDict    : 
                                                 case etArray   : {
                                                                   final String name = xpp.getName();
                                                                   if (result == null)
                                                                      {
                                                                       result = new PlistNode(type);
                                                                      }
                                                                   // Computed before any retyping: it is true for a
                                                                   // key's etUnknown value node, so that call returns
                                                                   // once the nested container has been read.
                                                                   flag   = (!result.isContainer());
                                                                   xpp.next();
                                                                   // A real dict or array gets a new child container,
                                                                   // while an etUnknown key node or the etPlist root is
                                                                   // itself retyped and filled in place.
                                                                   if (result.getType() != NodeType.etUnknown && result.getType() != NodeType.etPlist)
                                                                      {
                                                                       final PlistNode child = result.addChild(new PlistNode(type));
                                                                       parseNode(xpp, child, name);
                                                                      }
                                                                      else
                                                                      {
                                                                       result.setTypeAndText(type, null);
                                                                       parseNode(xpp, result, name);
                                                                      }
                                                                  }break;
                                                 // Unrecognised start tags are skipped; their text
                                                 // and end tag are passed over by later iterations.
                                                 default        : {
                                                                   xpp.next();
                                                                  }
                                                }
                                               }break;
                case XmlPullParser.END_TAG   : {
                                                final String name = xpp.getName();
                                                // Ends the call only at the end tag of the container
                                                // it was opened for, compared ignoring case; other
                                                // end tags, such as </plist>, are simply stepped
                                                // over.
                                                if ((name != null) && (result != null) && result.isContainer() && (tag != null) && tag.equalsIgnoreCase(name)) flag = true;
                                                xpp.next();
                                               }break;
                default                      : {
                                                xpp.next();
                                               }
               }
               // Every branch has already advanced the parser, so this reads the event the next
               // iteration must handle.
               loop = xpp.getEventType();
              }
  } catch (final Throwable e)
    {
     throw e;
    }
  return result;
 }
 /**
  * The null encoding lets the parser choose the encoding from the input. A null stream leaves
  * mRoot null. On IOException or XmlPullParserException the trace is printed and mRoot stays null,
  * while runtime exceptions escape to the constructor's caller.
  */
 private final void parse(final @Nullable InputStream resource)
 {
  final XmlPullParser parser;
  try {
           parser = Xml.newPullParser();
           if (resource != null)
              {
               parser.setInput(resource, null);
               mRoot = PlistParser.parseNode(parser, null, null);
               StreamUtils.closeQuietly(resource);
              }
  } catch (final IOException e)
     {
      e.printStackTrace();
     } catch (final XmlPullParserException e)
       {
        e.printStackTrace();
       }
 }
 public final @Nullable PlistNode getRoot()
 {
  return mRoot;
 }
 /**
  * Instance initializers run right after super(), before the constructor body calls parse, so this
  * null does not overwrite the parsed root.
  */
 private @Nullable PlistNode mRoot = null;
 /**
  * The name constructor stores this as a null key, and getKey maps a null key back to "".
  */
 private final static String EMPTY_KEY = "";
 private static enum NodeType
 {
  etUnknown                                                                                                ,
  etPlist                                                                                                  ,
  etKey                                                                                                    ,
  etInteger                                                                                                ,
  etString                                                                                                 ,
  etReal                                                                                                   ,
  etData                                                                                                   ,
  etDate                                                                                                   ,
  etDict                                                                                                   ,
  etArray                                                                                                  ,
  etTrue                                                                                                   ,
  etFalse                                                                                                   ;
  /**
   * Pairs each enum constant with its element name; etUnknown has no entry and is what fromTag
   * returns when nothing matches.
   */
  private final static Object[][] TAG_NAMES = {  new Object[]{etPlist  , "plist"  }                        ,
                                                 new Object[]{etKey    , "key"    }                        ,
                                                 new Object[]{etInteger, "integer"}                        ,
                                                 new Object[]{etString , "string" }                        ,
                                                 new Object[]{etReal   , "real"   }                        ,
                                                 new Object[]{etData   , "data"   }                        ,
                                                 new Object[]{etDate   , "date"   }                        ,
                                                 new Object[]{etDict   , "dict"   }                        ,
                                                 new Object[]{etArray  , "array"  }                        ,
                                                 new Object[]{etTrue   , "true"   }                        ,
                                                 new Object[]{etFalse  , "false"  }
                                                                                                          };
  /**
   * Linear, case-insensitive scan that stops at the first match; for example, "Dict" gives etDict
   * and "foo" gives etUnknown.
   */
  private final static NodeType fromTag(final @NonNull  String tag)
  {
   NodeType result = etUnknown;
            int i  = 0;
            while ((result == etUnknown) && ( i < NodeType.TAG_NAMES.length))
                  {
                   if (tag.equalsIgnoreCase((String) NodeType.TAG_NAMES[i][1])) result = (NodeType) NodeType.TAG_NAMES[i][0];
                   i++;
                  }
   return result;
  }
 }
 /**
  * A node holds a type, an optional key, text for scalars and a child list for dicts and arrays.
  * Its mutators are private, so only code inside PlistParser builds or changes nodes.
  */
 public static final class PlistNode
 {
  /**
   * Used for containers and the plist root; the key stays null.
   */
  private PlistNode(final @Nullable NodeType initialType)
  {
   super();
   mKey  = null;
   mType = initialType;
  }
  /**
   * Used for key entries: a non-empty name becomes the key and an empty one is stored as null. The
   * type stays etUnknown until parseNode fills it.
   */
  private PlistNode(final @Nullable String name)
  {
   super();
   if ((name == null) || (name.length() > 0))
      {
       mKey = name;
      }
      else
      {
       mKey = null;
      }
   mType = NodeType.etUnknown;
  }
  public final static @Nullable PlistNode findChild(final @Nullable PlistNode node, final @Nullable String key)
  {
   return node != null ? node.getChildByKey(key) : null;
  }
  /**
   * For example, getValueOf(root, "Name") returns the text of root's first child keyed Name,
   * decoded if it is a data node, or null if root or that child is missing.
   */
  public final static @Nullable String getValueOf(final @Nullable PlistNode node, final @Nullable String key)
  {
   final PlistNode child = PlistNode.findChild(node, key);
   return (child != null) ? child.getText() : null;
  }
  public final static int sizeOf(final @Nullable PlistNode node)
  {
   return (node != null) ? node.getSize() : 0;
  }
  private final void attach(final @NonNull  PlistNode parent)
  {
   // no parent reference is stored
  }  
  /**
   * Also overwrites the type, which is how an etUnknown or etPlist node becomes a scalar, dict or
   * array.
   */
  private final void setTypeAndText(final @NonNull NodeType type, final @Nullable String text)
  {
   mType = type;
   mText = text;
  }
  /**
   * Negative or out-of-range indexes and childless nodes give null rather than throwing.
   */
  public final @Nullable PlistNode getChild(final int index)
  {
   return (hasIndex(index)) ? mChildren.get(index) : null;
  }
  private final boolean hasIndex(final int index)
  {
   return (mChildren != null) && (index < mChildren.size()) && (index >= 0);
  }
  /**
   * etPlist counts as a container, so scalars directly under the root are added as its children.
   */
  private final boolean isContainer()
  {
   switch (mType)
   {
    case etPlist : 
    case etDict  :
    case etArray : return true;
    default      : return false;
   }
  }
  /**
   * The list is created on the first child, so childless nodes keep mChildren null; a null
   * argument adds nothing and is returned as null.
   */
  private final @Nullable PlistNode addChild(final @Nullable PlistNode node)
  {
   if (node != null)
      {
       if (mChildren == null)
          {
           mChildren = new ArrayList<PlistNode>();
          }
       mChildren.add(node);
       node.attach(this);
      }
   return node;
  }
  /**
   * Linear search returning the first child whose key equals the argument exactly, with case
   * counted, so later children with the same key are unreachable here. Keyless children report ""
   * as their key, so an empty key matches the first of them.
   */
  public final @Nullable PlistNode getChildByKey(final @Nullable String key)
  {
   int     result = 0;
   boolean found  = false;
   if ((mChildren != null) && (key != null))
      {
       while ((found == false) && (result < mChildren.size()))
             {
              if (mChildren.get(result).getKey().equals(key))
                 {
                  found = true;
                 }
                 else
                 {
                  result++;
                 }
             }
      }
   return found ? mChildren.get(result) : null;
  }
  /**
   * Data nodes pass their stored text through Base64Util.decodeBase64String; every other type
   * returns the stored text, which is null for dict, array and plist nodes.
   */
  public final @Nullable String getText()
  {
   return (mType == NodeType.etData) ? Base64Util.decodeBase64String(mText) : mText;
  }
  public final @NonNull String getKey()
  {
   return (mKey == null) ? "" : mKey;
  }
  public final @NonNull NodeType getType()
  {
   return mType;
  }
  /**
   * Dict and array report their child count, etUnknown reports 0, and any other type, including a
   * scalar or a plist root that was never retyped, reports 1.
   */
  public final int getSize()
  {
   switch (mType)
   {
    case etDict  :
    case etArray : return (mChildren != null) ? mChildren.size() : 0;
    case etUnknown : return 0;
    default      : return 1;
   }
  }
  @Override
  public final @Nullable String toString()
  {
   // May return null, for containers and for nodes without text.
   return getText();
  }
  /**
   * Not final because parseNode retypes nodes after they are created.
   */
  private @NonNull NodeType mType;
  private final @Nullable  String mKey;
  private           @Nullable  String mText = null;
  /**
   * Children are kept in document order, which is the order getChild indexes follow.
   */
  private           @Nullable  List<PlistNode> mChildren = null;
 }
}
