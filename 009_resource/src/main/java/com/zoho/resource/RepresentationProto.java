/*
 * Defines the PBRepresentation message and its nested Range and ResponseHeader messages, each with
 * an immutable message class, a mutable Builder and a parser. A parse reads tagged fields from a
 * CodedInputStream into a new message and freezes its lists at the end. A Builder collects values
 * and records which fields were set in a bit mask, and buildPartial copies them into a message
 * whose presence mask has a different layout. writeTo emits each present field in field-number
 * order after getSerializedSize has cached the byte count. The static block at the end builds the
 * file descriptor and the field accessor tables, which getDescriptor and the reflective
 * GeneratedMessage operations rely on.
 */
package com.zoho.resource;

import com.zoho.protobuf.AbstractMessageLite;
import com.zoho.protobuf.AbstractParser;
import com.zoho.protobuf.ByteString;
import com.zoho.protobuf.CodedInputStream;
import com.zoho.protobuf.CodedOutputStream;
import com.zoho.protobuf.Descriptors;
import com.zoho.protobuf.ExtensionRegistry;
import com.zoho.protobuf.ExtensionRegistryLite;
import com.zoho.protobuf.GeneratedMessage;
import com.zoho.protobuf.InvalidProtocolBufferException;
import com.zoho.protobuf.LazyStringArrayList;
import com.zoho.protobuf.LazyStringList;
import com.zoho.protobuf.Message;
import com.zoho.protobuf.MessageOrBuilder;
import com.zoho.protobuf.Parser;
import com.zoho.protobuf.ProtocolStringList;
import com.zoho.protobuf.RepeatedFieldBuilder;
import com.zoho.protobuf.SingleFieldBuilder;
import com.zoho.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Static holder for the three message types and their descriptors; the private constructor below
 * keeps it from being instantiated, so only its static members are used.
 */
public final class RepresentationProto {
  private RepresentationProto() {}
  /**
   * The body is empty, so a registry passed here comes back unchanged; this file declares no
   * extensions to add.
   */
  public static void registerAllExtensions(
          ExtensionRegistry registry) {
  }
  /**
   * Read-only accessors shared by PBRepresentation and its Builder, so callers can read a message
   * or a builder in progress through one type. Singular fields pair a has-method, which reports
   * presence, with a getter that returns the default when the field is absent. Repeated fields
   * expose a list, a count and index access, and the index getters throw IndexOutOfBoundsException
   * outside 0..count-1.
   */
  public interface PBRepresentationOrBuilder extends
          // @@protoc_insertion_point(interface_extends:resource.PBRepresentation)
          MessageOrBuilder {

    /**
     * <code>required string resourceType = 1;</code>
     */
    boolean hasResourceType();
    /**
     * <code>required string resourceType = 1;</code>
     */
    String getResourceType();
    /**
     * <code>required string resourceType = 1;</code>
     */
    ByteString
    getResourceTypeBytes();

    /**
     * <code>optional int32 httpResponseCode = 2;</code>
     */
    boolean hasHttpResponseCode();
    /**
     * <code>optional int32 httpResponseCode = 2;</code>
     */
    int getHttpResponseCode();

    /**
     * <code>optional string errorCause = 3;</code>
     */
    boolean hasErrorCause();
    /**
     * <code>optional string errorCause = 3;</code>
     */
    String getErrorCause();
    /**
     * <code>optional string errorCause = 3;</code>
     */
    ByteString
    getErrorCauseBytes();

    /**
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
     */
    List<PBRepresentation.ResponseHeader> 
    getResponseHeaderList();
    /**
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
     */
    PBRepresentation.ResponseHeader getResponseHeader(int index);
    /**
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
     */
    int getResponseHeaderCount();
    /**
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
     */
    List<? extends PBRepresentation.ResponseHeaderOrBuilder> 
    getResponseHeaderOrBuilderList();
    /**
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
     */
    PBRepresentation.ResponseHeaderOrBuilder getResponseHeaderOrBuilder(
            int index);

    /**
     * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code>
     */
    boolean hasCurrentRange();
    /**
     * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code>
     */
    PBRepresentation.Range getCurrentRange();
    /**
     * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code>
     */
    PBRepresentation.RangeOrBuilder getCurrentRangeOrBuilder();

    /**
     * <code>optional int64 totalCount = 6;</code>
     */
    boolean hasTotalCount();
    /**
     * <code>optional int64 totalCount = 6;</code>
     */
    long getTotalCount();

    /**
     * <code>repeated bytes representation = 7;</code>
     */
    List<ByteString> getRepresentationList();
    /**
     * <code>repeated bytes representation = 7;</code>
     */
    int getRepresentationCount();
    /**
     * <code>repeated bytes representation = 7;</code>
     */
    ByteString getRepresentation(int index);

    /**
     * <code>optional string errorCode = 8;</code>
     */
    boolean hasErrorCode();
    /**
     * <code>optional string errorCode = 8;</code>
     */
    String getErrorCode();
    /**
     * <code>optional string errorCode = 8;</code>
     */
    ByteString
    getErrorCodeBytes();

    /**
     * <code>repeated string errorColumn = 9;</code>
     */
    ProtocolStringList
    getErrorColumnList();
    /**
     * <code>repeated string errorColumn = 9;</code>
     */
    int getErrorColumnCount();
    /**
     * <code>repeated string errorColumn = 9;</code>
     */
    String getErrorColumn(int index);
    /**
     * <code>repeated string errorColumn = 9;</code>
     */
    ByteString
    getErrorColumnBytes(int index);

    /**
     * <code>optional string hitFrom = 10;</code>
     */
    boolean hasHitFrom();
    /**
     * <code>optional string hitFrom = 10;</code>
     */
    String getHitFrom();
    /**
     * <code>optional string hitFrom = 10;</code>
     */
    ByteString
    getHitFromBytes();

    /**
     * <code>optional int32 timeTaken = 11;</code>
     */
    boolean hasTimeTaken();
    /**
     * <code>optional int32 timeTaken = 11;</code>
     */
    int getTimeTaken();

    /**
     * <code>optional string errorResource = 12;</code>
     */
    boolean hasErrorResource();
    /**
     * <code>optional string errorResource = 12;</code>
     */
    String getErrorResource();
    /**
     * <code>optional string errorResource = 12;</code>
     */
    ByteString
    getErrorResourceBytes();

    /**
     * <code>optional string response = 13;</code>
     */
    boolean hasResponse();
    /**
     * <code>optional string response = 13;</code>
     */
    String getResponse();
    /**
     * <code>optional string response = 13;</code>
     */
    ByteString
    getResponseBytes();

    /**
     * <code>optional string localizedMessage = 14;</code>
     */
    boolean hasLocalizedMessage();
    /**
     * <code>optional string localizedMessage = 14;</code>
     */
    String getLocalizedMessage();
    /**
     * <code>optional string localizedMessage = 14;</code>
     */
    ByteString
    getLocalizedMessageBytes();

    /**
     * <code>optional string exceptionClass = 15;</code>
     */
    boolean hasExceptionClass();
    /**
     * <code>optional string exceptionClass = 15;</code>
     */
    String getExceptionClass();
    /**
     * <code>optional string exceptionClass = 15;</code>
     */
    ByteString
    getExceptionClassBytes();

    /**
     * <code>optional string errorClass = 16;</code>
     */
    boolean hasErrorClass();
    /**
     * <code>optional string errorClass = 16;</code>
     */
    String getErrorClass();
    /**
     * <code>optional string errorClass = 16;</code>
     */
    ByteString
    getErrorClassBytes();
  }
  /**
   * Protobuf type {@code resource.PBRepresentation}
   */
  public  static final class PBRepresentation extends
          GeneratedMessage implements
          // @@protoc_insertion_point(message_implements:resource.PBRepresentation)
          PBRepresentationOrBuilder {
    // Use PBRepresentation.newBuilder() to construct.
    private PBRepresentation(GeneratedMessage.Builder<?> builder) {
      // The superclass takes the builder's bookkeeping, and only the unknown fields are copied
      // here; buildPartial writes the field values and the presence mask into the private fields
      // right after this constructor returns.
      super(builder);
      this.unknownFields = builder.getUnknownFields();
    }
    /**
     * Used only by the static block that creates the default instance; fields stay null until
     * initFields runs there, so no other code may use an object made this way before that call.
     */
    private PBRepresentation(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }
    /**
     * Singleton holding every default value with no presence bit set; Builder.mergeFrom compares
     * against it by identity to skip an empty merge.
     */
    private static final PBRepresentation defaultInstance;
    public static PBRepresentation getDefaultInstance() {
      return defaultInstance;
    }

    public PBRepresentation getDefaultInstanceForType() {
      return defaultInstance;
    }

    /**
     * Holds fields whose tags this class does not recognize, so writeTo can write them back and
     * data added by other senders survives a round trip.
     */
    private final UnknownFieldSet unknownFields;
    public final UnknownFieldSet getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Parsing constructor behind PARSER: it reads tags until end of input or an end-group tag,
     * fills fields as it goes, and on any failure attaches itself to the exception as the
     * unfinished message.
     */
    private PBRepresentation(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      // Defaults are set first, so any field missing from the input keeps "", 0, an empty list or
      // the default Range instead of null.
      initFields();
      // Local record of which repeated lists this parse has replaced with a fresh ArrayList. Its
      // bits differ from bitField0_: 0x08 for responseHeader, 0x40 for representation and 0x100
      // for errorColumn, which are the same bits the Builder uses for those lists.
      int mutable_bitField0_ = 0;
      UnknownFieldSet.Builder unknownFields =
              UnknownFieldSet.newBuilder();
      try {
        boolean done = false;
        while (!done) {
          // A tag is (fieldNumber << 3) | wireType, and 0 means the input is used up. For example
          // 10 = (1 << 3) | 2 is field 1, length-delimited, and 16 = (2 << 3) | 0 is field 2 as a
          // varint.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            // Any tag not listed below goes to unknownFields; parseUnknownField returns false on
            // an end-group tag, which also ends this message.
            default: {
              if (!parseUnknownField(input, unknownFields,
                      extensionRegistry, tag)) {
                done = true;
              }
              break;
            }
            // Strings are kept as raw bytes and decoded only when a getter first asks, so invalid
            // UTF-8 does not make the parse fail.
            case 10: {
              ByteString bs = input.readBytes();
              bitField0_ |= 0x00000001;
              resourceType_ = bs;
              break;
            }
            // When a singular field appears more than once, each occurrence overwrites the last,
            // so the final one on the wire wins.
            case 16: {
              bitField0_ |= 0x00000002;
              httpResponseCode_ = input.readInt32();
              break;
            }
            case 26: {
              ByteString bs = input.readBytes();
              bitField0_ |= 0x00000004;
              errorCause_ = bs;
              break;
            }
            // The first header replaces the shared empty default with a private ArrayList and sets
            // the local 0x08 bit; later headers are appended in wire order. Each element is parsed
            // with ResponseHeader.PARSER, which does not check required fields.
            case 34: {
              if ((mutable_bitField0_ & 0x00000008) != 0x00000008) {
                responseHeader_ = new ArrayList<ResponseHeader>();
                mutable_bitField0_ |= 0x00000008;
              }
              responseHeader_.add(
                      input.readMessage(ResponseHeader.PARSER, extensionRegistry));
              break;
            }
            // A second occurrence of currentRange is merged into the first rather than replacing
            // it. For example, a first Range with only start=5 and a later one with only
            // noOfResults=10 leave currentRange with start=5 and noOfResults=10. The message's
            // presence bit for this field is 0x08.
            case 42: {
              Range.Builder subBuilder = null;
              if (((bitField0_ & 0x00000008) == 0x00000008)) {
                subBuilder = currentRange_.toBuilder();
              }
              currentRange_ = input.readMessage(Range.PARSER, extensionRegistry);
              if (subBuilder != null) {
                subBuilder.mergeFrom(currentRange_);
                currentRange_ = subBuilder.buildPartial();
              }
              bitField0_ |= 0x00000008;
              break;
            }
            case 48: {
              bitField0_ |= 0x00000010;
              totalCount_ = input.readInt64();
              break;
            }
            // Each representation entry is appended as raw bytes, with the list created on first
            // use and tracked by local bit 0x40, in the same way as the headers.
            case 58: {
              if ((mutable_bitField0_ & 0x00000040) != 0x00000040) {
                representation_ = new ArrayList<ByteString>();
                mutable_bitField0_ |= 0x00000040;
              }
              representation_.add(input.readBytes());
              break;
            }
            case 66: {
              ByteString bs = input.readBytes();
              bitField0_ |= 0x00000020;
              errorCode_ = bs;
              break;
            }
            // errorColumn entries go into a LazyStringArrayList as ByteStrings and are decoded to
            // String only when read by index.
            case 74: {
              ByteString bs = input.readBytes();
              if (!((mutable_bitField0_ & 0x00000100) == 0x00000100)) {
                errorColumn_ = new LazyStringArrayList();
                mutable_bitField0_ |= 0x00000100;
              }
              errorColumn_.add(bs);
              break;
            }
            case 82: {
              ByteString bs = input.readBytes();
              bitField0_ |= 0x00000040;
              hitFrom_ = bs;
              break;
            }
            case 88: {
              bitField0_ |= 0x00000080;
              timeTaken_ = input.readInt32();
              break;
            }
            case 98: {
              ByteString bs = input.readBytes();
              bitField0_ |= 0x00000100;
              errorResource_ = bs;
              break;
            }
            case 106: {
              ByteString bs = input.readBytes();
              bitField0_ |= 0x00000200;
              response_ = bs;
              break;
            }
            case 114: {
              ByteString bs = input.readBytes();
              bitField0_ |= 0x00000400;
              localizedMessage_ = bs;
              break;
            }
            case 122: {
              ByteString bs = input.readBytes();
              bitField0_ |= 0x00000800;
              exceptionClass_ = bs;
              break;
            }
            // Field 16 with wire type 2 gives tag 130, which is above 127, so on the wire it is a
            // two-byte varint, unlike every earlier field's one-byte tag.
            case 130: {
              ByteString bs = input.readBytes();
              bitField0_ |= 0x00001000;
              errorClass_ = bs;
              break;
            }
          }
        }
      } catch (InvalidProtocolBufferException e) {
        // The partly filled message travels with the exception, so Builder.mergeFrom can keep what
        // was read before the failure.
        throw e.setUnfinishedMessage(this);
      } catch (IOException e) {
        // Other I/O errors are rethrown as InvalidProtocolBufferException with the same message,
        // so callers of the parser handle one exception type that still carries the partial
        // message.
        throw new InvalidProtocolBufferException(
                e.getMessage()).setUnfinishedMessage(this);
      } finally {
        // Runs on success and failure alike: lists created during this parse are wrapped read-only
        // so the finished message cannot change, while the shared empty defaults are left as they
        // are.
        if (((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
          responseHeader_ = Collections.unmodifiableList(responseHeader_);
        }
        if (((mutable_bitField0_ & 0x00000040) == 0x00000040)) {
          representation_ = Collections.unmodifiableList(representation_);
        }
        if (((mutable_bitField0_ & 0x00000100) == 0x00000100)) {
          errorColumn_ = errorColumn_.getUnmodifiableView();
        }
        // Unknown fields and extensions are frozen even when parsing failed, so the unfinished
        // message handed to the exception is still consistent.
        this.unknownFields = unknownFields.build();
        makeExtensionsImmutable();
      }
    }
    /**
     * Returns the descriptor that the outer class's static block picked out as the first message
     * type of the file.
     */
    public static final Descriptors.Descriptor
    getDescriptor() {
      return RepresentationProto.internal_static_resource_PBRepresentation_descriptor;
    }

    /**
     * On first use ensureFieldAccessorsInitialized binds the accessor names from the static block
     * to this class's and Builder's methods; reflective getField and setField calls go through
     * this table.
     */
    protected FieldAccessorTable
    internalGetFieldAccessorTable() {
      return RepresentationProto.internal_static_resource_PBRepresentation_fieldAccessorTable
              .ensureFieldAccessorsInitialized(
                      PBRepresentation.class, PBRepresentation.Builder.class);
    }

    /**
     * Shared by every static parseFrom overload. parsePartialFrom checks no required fields; the
     * parseFrom methods inherited from AbstractParser call it and then reject a message whose
     * isInitialized is false.
     */
    public static Parser<PBRepresentation> PARSER =
            new AbstractParser<PBRepresentation>() {
              public PBRepresentation parsePartialFrom(
                      CodedInputStream input,
                      ExtensionRegistryLite extensionRegistry)
                      throws InvalidProtocolBufferException {
                return new PBRepresentation(input, extensionRegistry);
              }
            };

    public Parser<PBRepresentation> getParserForType() {
      return PARSER;
    }

    /**
     * Both Range fields are required, so a Range reports isInitialized only when start and
     * noOfResults have both been set, even if to 0.
     */
    public interface RangeOrBuilder extends
            MessageOrBuilder {

      /**
       * <code>required int32 start = 1;</code>
       */
      boolean hasStart();
      /**
       * <code>required int32 start = 1;</code>
       */
      int getStart();

      /**
       * <code>required int32 noOfResults = 2;</code>
       */
      boolean hasNoOfResults();
      /**
       * <code>required int32 noOfResults = 2;</code>
       */
      int getNoOfResults();
    }

    /**
     * Both header fields are required strings, each readable as a String or as its UTF-8 bytes.
     */
    public interface ResponseHeaderOrBuilder extends
            MessageOrBuilder {

      /**
       * <code>required string headerName = 1;</code>
       */
      boolean hasHeaderName();
      /**
       * <code>required string headerName = 1;</code>
       */
      String getHeaderName();
      /**
       * <code>required string headerName = 1;</code>
       */
      ByteString
      getHeaderNameBytes();

      /**
       * <code>required string headerValue = 2;</code>
       */
      boolean hasHeaderValue();
      /**
       * <code>required string headerValue = 2;</code>
       */
      String getHeaderValue();
      /**
       * <code>required string headerValue = 2;</code>
       */
      ByteString
      getHeaderValueBytes();
    }

    /**
     * Protobuf type {@code resource.PBRepresentation.Range}
     */
    public static final class Range extends
            GeneratedMessage implements
            // @@protoc_insertion_point(message_implements:resource.PBRepresentation.Range)
            RangeOrBuilder {
      // Use Range.newBuilder() to construct.
      private Range(GeneratedMessage.Builder<?> builder) {
        // Copies only the unknown fields from the builder; the Range builder's buildPartial then
        // fills start_, noOfResults_ and bitField0_ directly.
        super(builder);
        this.unknownFields = builder.getUnknownFields();
      }
      private Range(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }
      /**
       * Range with start and noOfResults both 0 and neither marked present; PBRepresentation uses
       * it as the value of an absent currentRange.
       */
      private static final Range defaultInstance;
      public static Range getDefaultInstance() {
        return defaultInstance;
      }

      public Range getDefaultInstanceForType() {
        return defaultInstance;
      }

      private final UnknownFieldSet unknownFields;
      public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
      }
      /**
       * Parses a Range the same way as the outer constructor: tags 8 and 16 are fields 1 and 2 as
       * varints, anything else goes to unknownFields, and a failure attaches the partial Range to
       * the exception.
       */
      private Range(
              CodedInputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
        initFields();
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
          boolean done = false;
          while (!done) {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                if (!parseUnknownField(input, unknownFields,
                        extensionRegistry, tag)) {
                  done = true;
                }
                break;
              }
              case 8: {
                bitField0_ |= 0x00000001;
                // A negative int32 arrives as a ten-byte sign-extended varint and readInt32 keeps
                // the low 32 bits, so for example -1 reads back as -1.
                start_ = input.readInt32();
                break;
              }
              case 16: {
                bitField0_ |= 0x00000002;
                noOfResults_ = input.readInt32();
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
          throw new InvalidProtocolBufferException(
                  e.getMessage()).setUnfinishedMessage(this);
        } finally {
          // Unknown fields are finished in both the success and the failure path so the partial
          // Range stays usable.
          this.unknownFields = unknownFields.build();
          makeExtensionsImmutable();
        }
      }
      public static final Descriptors.Descriptor
      getDescriptor() {
        return RepresentationProto.internal_static_resource_PBRepresentation_Range_descriptor;
      }

      protected FieldAccessorTable
      internalGetFieldAccessorTable() {
        return RepresentationProto.internal_static_resource_PBRepresentation_Range_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        Range.class, Builder.class);
      }

      /**
       * Parser used for standalone Range input and for the currentRange field while
       * PBRepresentation is parsed.
       */
      public static Parser<Range> PARSER =
              new AbstractParser<Range>() {
                public Range parsePartialFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws InvalidProtocolBufferException {
                  return new Range(input, extensionRegistry);
                }
              };

      public Parser<Range> getParserForType() {
        return PARSER;
      }

      /**
       * Presence mask: 0x01 start and 0x02 noOfResults. A value explicitly set to 0 still counts
       * as present, which is how a required field can hold 0 and pass isInitialized.
       */
      private int bitField0_;
      public static final int START_FIELD_NUMBER = 1;
      private int start_;
      /**
       * <code>required int32 start = 1;</code>
       */
      public boolean hasStart() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <code>required int32 start = 1;</code>
       */
      public int getStart() {
        return start_;
      }

      public static final int NOOFRESULTS_FIELD_NUMBER = 2;
      private int noOfResults_;
      /**
       * <code>required int32 noOfResults = 2;</code>
       */
      public boolean hasNoOfResults() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * <code>required int32 noOfResults = 2;</code>
       */
      public int getNoOfResults() {
        return noOfResults_;
      }

      /**
       * Called before parsing and for the default instance, so both ints start at 0.
       */
      private void initFields() {
        start_ = 0;
        noOfResults_ = 0;
      }
      /**
       * Cache for isInitialized: -1 not yet computed, 0 false, 1 true. Caching is sound because a
       * Range never changes after it is built.
       */
      private byte memoizedIsInitialized = -1;
      public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        if (!hasStart()) {
          memoizedIsInitialized = 0;
          return false;
        }
        if (!hasNoOfResults()) {
          memoizedIsInitialized = 0;
          return false;
        }
        memoizedIsInitialized = 1;
        return true;
      }

      /**
       * getSerializedSize runs first so the size is cached before any bytes are written; only
       * fields with their presence bit are written, followed by the unknown fields.
       */
      public void writeTo(CodedOutputStream output)
              throws IOException {
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
          // Negative values take ten varint bytes plus the tag, so start=-1 costs 11 bytes while
          // start=1 costs 2.
          output.writeInt32(1, start_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
          output.writeInt32(2, noOfResults_);
        }
        getUnknownFields().writeTo(output);
      }

      /**
       * Byte count cached by getSerializedSize; -1 means not computed yet.
       */
      private int memoizedSerializedSize = -1;
      public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
          // Tag plus varint size: for start=300 this is 1 tag byte + 2 value bytes = 3.
          size += CodedOutputStream
                  .computeInt32Size(1, start_);
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
          size += CodedOutputStream
                  .computeInt32Size(2, noOfResults_);
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
      }

      /**
       * Fixed version number for Java serialization of Range.
       */
      private static final long serialVersionUID = 0L;
      /**
       * Delegates Java serialization to GeneratedMessage's replacement object instead of writing
       * Range's fields directly.
       */
      @Override
      protected Object writeReplace()
              throws ObjectStreamException {
        return super.writeReplace();
      }

      /**
       * Each parseFrom overload passes straight to PARSER, so a missing required field throws
       * InvalidProtocolBufferException rather than returning a partial Range.
       */
      public static Range parseFrom(
              ByteString data)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
      }
      public static Range parseFrom(
              ByteString data,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
      }
      public static Range parseFrom(byte[] data)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
      }
      public static Range parseFrom(
              byte[] data,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
      }
      /**
       * Stream variants throw IOException for read failures as well as for malformed or incomplete
       * data.
       */
      public static Range parseFrom(InputStream input)
              throws IOException {
        return PARSER.parseFrom(input);
      }
      public static Range parseFrom(
              InputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws IOException {
        return PARSER.parseFrom(input, extensionRegistry);
      }
      /**
       * Reads a varint length prefix and then exactly that many bytes, so several messages written
       * back-to-back can be read one at a time; at a clean end of stream it returns null.
       */
      public static Range parseDelimitedFrom(InputStream input)
              throws IOException {
        return PARSER.parseDelimitedFrom(input);
      }
      public static Range parseDelimitedFrom(
              InputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws IOException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
      }
      public static Range parseFrom(
              CodedInputStream input)
              throws IOException {
        return PARSER.parseFrom(input);
      }
      public static Range parseFrom(
              CodedInputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws IOException {
        return PARSER.parseFrom(input, extensionRegistry);
      }

      /**
       * A fresh builder starts with no fields present.
       */
      public static Builder newBuilder() { return Builder.create(); }
      public Builder newBuilderForType() { return newBuilder(); }
      /**
       * Copies only the prototype's present fields and its unknown fields into a new builder.
       */
      public static Builder newBuilder(Range prototype) {
        return newBuilder().mergeFrom(prototype);
      }
      /**
       * Gives an editable copy; changes to the builder never affect this immutable Range.
       */
      public Builder toBuilder() { return newBuilder(this); }

      /**
       * Builder linked to a parent builder, used when a Range is edited in place as a nested field
       * so the parent hears about changes.
       */
      @Override
      protected Builder newBuilderForType(
              GeneratedMessage.BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
      }
      /**
       * Protobuf type {@code resource.PBRepresentation.Range}
       */
      public static final class Builder extends
              GeneratedMessage.Builder<Builder> implements
              // @@protoc_insertion_point(builder_implements:resource.PBRepresentation.Range)
              RangeOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
          return RepresentationProto.internal_static_resource_PBRepresentation_Range_descriptor;
        }

        /**
         * Same accessor table as the message class, bound here to Builder methods for reflective
         * setField calls.
         */
        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
          return RepresentationProto.internal_static_resource_PBRepresentation_Range_fieldAccessorTable
                  .ensureFieldAccessorsInitialized(
                          Range.class, Builder.class);
        }

        private Builder() {
          maybeForceBuilderInitialization();
        }

        private Builder(
                GeneratedMessage.BuilderParent parent) {
          super(parent);
          maybeForceBuilderInitialization();
        }
        /**
         * Range has no nested message fields, so nothing is created here even when the runtime's
         * alwaysUseFieldBuilders flag is on.
         */
        private void maybeForceBuilderInitialization() {
          if (GeneratedMessage.alwaysUseFieldBuilders) {
          }
        }
        private static Builder create() {
          return new Builder();
        }

        /**
         * Resets both ints to 0 and clears their presence bits, so isInitialized is false again
         * until both are set.
         */
        public Builder clear() {
          super.clear();
          start_ = 0;
          bitField0_ = (bitField0_ & ~0x00000001);
          noOfResults_ = 0;
          bitField0_ = (bitField0_ & ~0x00000002);
          return this;
        }

        /**
         * Snapshots the current state with buildPartial, which never throws for missing required
         * fields, and merges that into a new builder.
         */
        public Builder clone() {
          return create().mergeFrom(buildPartial());
        }

        public Descriptors.Descriptor
        getDescriptorForType() {
          return RepresentationProto.internal_static_resource_PBRepresentation_Range_descriptor;
        }

        public Range getDefaultInstanceForType() {
          return Range.getDefaultInstance();
        }

        /**
         * Throws UninitializedMessageException when start or noOfResults was never set; for
         * example a builder with only setStart(0) fails here, while buildPartial would return a
         * Range with noOfResults 0.
         */
        public Range build() {
          Range result = buildPartial();
          if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
          }
          return result;
        }

        /**
         * Range uses the same bit layout in builder and message, so each presence bit is copied
         * across unchanged; values are copied even when absent, in which case they are 0.
         */
        public Range buildPartial() {
          Range result = new Range(this);
          int from_bitField0_ = bitField0_;
          int to_bitField0_ = 0;
          if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
            to_bitField0_ |= 0x00000001;
          }
          result.start_ = start_;
          if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
            to_bitField0_ |= 0x00000002;
          }
          result.noOfResults_ = noOfResults_;
          result.bitField0_ = to_bitField0_;
          onBuilt();
          return result;
        }

        /**
         * Another Range goes to the typed merge below; any other message type falls back to the
         * superclass's reflective field-by-field merge.
         */
        public Builder mergeFrom(Message other) {
          if (other instanceof Range) {
            return mergeFrom((Range)other);
          } else {
            super.mergeFrom(other);
            return this;
          }
        }

        /**
         * A present field in other overwrites this builder's value and an absent one leaves it
         * alone. For example, merging {start=7} into {start=1, noOfResults=20} gives {start=7,
         * noOfResults=20}. The default instance is skipped by identity.
         */
        public Builder mergeFrom(Range other) {
          if (other == Range.getDefaultInstance()) return this;
          if (other.hasStart()) {
            setStart(other.getStart());
          }
          if (other.hasNoOfResults()) {
            setNoOfResults(other.getNoOfResults());
          }
          this.mergeUnknownFields(other.getUnknownFields());
          return this;
        }

        /**
         * Not cached, unlike the message version, because a builder can still change.
         */
        public final boolean isInitialized() {
          if (!hasStart()) {

            return false;
          }
          if (!hasNoOfResults()) {

            return false;
          }
          return true;
        }

        /**
         * Parses a Range from the stream and merges it here. If parsing fails, the fields read
         * before the failure are still merged in the finally block before the exception leaves.
         */
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
          Range parsedMessage = null;
          try {
            parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
          } catch (InvalidProtocolBufferException e) {
            parsedMessage = (Range) e.getUnfinishedMessage();
            throw e;
          } finally {
            if (parsedMessage != null) {
              mergeFrom(parsedMessage);
            }
          }
          return this;
        }
        /**
         * Builder presence mask with the same layout as Range: 0x01 start and 0x02 noOfResults.
         */
        private int bitField0_;

        private int start_ ;
        /**
         * <code>required int32 start = 1;</code>
         */
        public boolean hasStart() {
          return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        /**
         * <code>required int32 start = 1;</code>
         */
        public int getStart() {
          return start_;
        }
        /**
         * <code>required int32 start = 1;</code>
         */
        public Builder setStart(int value) {
          // Marks the field present even for 0, which is what satisfies the required check.
          bitField0_ |= 0x00000001;
          start_ = value;
          onChanged();
          return this;
        }
        /**
         * <code>required int32 start = 1;</code>
         */
        public Builder clearStart() {
          // Clears presence and restores 0, so build will throw until start is set again.
          bitField0_ = (bitField0_ & ~0x00000001);
          start_ = 0;
          onChanged();
          return this;
        }

        private int noOfResults_ ;
        /**
         * <code>required int32 noOfResults = 2;</code>
         */
        public boolean hasNoOfResults() {
          return ((bitField0_ & 0x00000002) == 0x00000002);
        }
        /**
         * <code>required int32 noOfResults = 2;</code>
         */
        public int getNoOfResults() {
          return noOfResults_;
        }
        /**
         * <code>required int32 noOfResults = 2;</code>
         */
        public Builder setNoOfResults(int value) {
          bitField0_ |= 0x00000002;
          noOfResults_ = value;
          onChanged();
          return this;
        }
        /**
         * <code>required int32 noOfResults = 2;</code>
         */
        public Builder clearNoOfResults() {
          bitField0_ = (bitField0_ & ~0x00000002);
          noOfResults_ = 0;
          onChanged();
          return this;
        }


        // @@protoc_insertion_point(builder_scope:resource.PBRepresentation.Range)
      }

      static {
        // Creates the shared default Range once when the class loads; initFields must run before
        // any code can see it.
        defaultInstance = new Range(true);
        defaultInstance.initFields();
      }

      // @@protoc_insertion_point(class_scope:resource.PBRepresentation.Range)
    }

    /**
     * Protobuf type {@code resource.PBRepresentation.ResponseHeader}
     */
    public static final class ResponseHeader extends
            GeneratedMessage implements
            // @@protoc_insertion_point(message_implements:resource.PBRepresentation.ResponseHeader)
            ResponseHeaderOrBuilder {
      // Use ResponseHeader.newBuilder() to construct.
      private ResponseHeader(GeneratedMessage.Builder<?> builder) {
        // Copies only the unknown fields; buildPartial assigns headerName_, headerValue_ and the
        // presence mask after this.
        super(builder);
        this.unknownFields = builder.getUnknownFields();
      }
      private ResponseHeader(boolean noInit) { this.unknownFields = UnknownFieldSet.getDefaultInstance(); }
      /**
       * Default header with both strings "" and neither marked present, so it fails isInitialized;
       * addResponseHeaderBuilder starts new elements from it.
       */
      private static final ResponseHeader defaultInstance;
      public static ResponseHeader getDefaultInstance() {
        return defaultInstance;
      }

      public ResponseHeader getDefaultInstanceForType() {
        return defaultInstance;
      }

      private final UnknownFieldSet unknownFields;
      public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
      }
      /**
       * Parses a header: tag 10 is field 1 and tag 18 = (2 << 3) | 2 is field 2, both
       * length-delimited, and other tags go to unknownFields.
       */
      private ResponseHeader(
              CodedInputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
        initFields();
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
          boolean done = false;
          while (!done) {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                if (!parseUnknownField(input, unknownFields,
                        extensionRegistry, tag)) {
                  done = true;
                }
                break;
              }
              case 10: {
                ByteString bs = input.readBytes();
                bitField0_ |= 0x00000001;
                // The raw bytes are stored without decoding; getHeaderName converts them on first
                // use.
                headerName_ = bs;
                break;
              }
              case 18: {
                ByteString bs = input.readBytes();
                bitField0_ |= 0x00000002;
                headerValue_ = bs;
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          // Attaches the partially parsed header so a merging builder can keep what was read.
          throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
          throw new InvalidProtocolBufferException(
                  e.getMessage()).setUnfinishedMessage(this);
        } finally {
          // Runs on every path so even a failed parse leaves a consistent unknown-field set.
          this.unknownFields = unknownFields.build();
          makeExtensionsImmutable();
        }
      }
      public static final Descriptors.Descriptor
      getDescriptor() {
        return RepresentationProto.internal_static_resource_PBRepresentation_ResponseHeader_descriptor;
      }

      protected FieldAccessorTable
      internalGetFieldAccessorTable() {
        return RepresentationProto.internal_static_resource_PBRepresentation_ResponseHeader_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        ResponseHeader.class, Builder.class);
      }

      /**
       * Used both for standalone header input and for each responseHeader element of
       * PBRepresentation.
       */
      public static Parser<ResponseHeader> PARSER =
              new AbstractParser<ResponseHeader>() {
                public ResponseHeader parsePartialFrom(
                        CodedInputStream input,
                        ExtensionRegistryLite extensionRegistry)
                        throws InvalidProtocolBufferException {
                  return new ResponseHeader(input, extensionRegistry);
                }
              };

      public Parser<ResponseHeader> getParserForType() {
        return PARSER;
      }

      /**
       * Presence mask: 0x01 headerName and 0x02 headerValue.
       */
      private int bitField0_;
      public static final int HEADERNAME_FIELD_NUMBER = 1;
      /**
       * Holds either a String or a ByteString, whichever form was last produced, so repeated reads
       * in one form do no conversion.
       */
      private Object headerName_;
      /**
       * <code>required string headerName = 1;</code>
       */
      public boolean hasHeaderName() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <code>required string headerName = 1;</code>
       */
      public String getHeaderName() {
        // Returns a stored String directly; otherwise decodes the bytes as UTF-8 and caches the
        // String only when the bytes are valid UTF-8, so invalid input keeps its original bytes
        // for writeTo while each call returns a freshly decoded copy.
        Object ref = headerName_;
        if (ref instanceof String) {
          return (String) ref;
        } else {
          ByteString bs =
                  (ByteString) ref;
          String s = bs.toStringUtf8();
          if (bs.isValidUtf8()) {
            headerName_ = s;
          }
          return s;
        }
      }
      /**
       * <code>required string headerName = 1;</code>
       */
      public ByteString
      getHeaderNameBytes() {
        // Encodes a stored String to UTF-8 once and caches the ByteString, which writeTo and
        // getSerializedSize then reuse.
        Object ref = headerName_;
        if (ref instanceof String) {
          ByteString b =
                  ByteString.copyFromUtf8(
                          (String) ref);
          headerName_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }

      public static final int HEADERVALUE_FIELD_NUMBER = 2;
      private Object headerValue_;
      /**
       * <code>required string headerValue = 2;</code>
       */
      public boolean hasHeaderValue() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * <code>required string headerValue = 2;</code>
       */
      public String getHeaderValue() {
        Object ref = headerValue_;
        if (ref instanceof String) {
          return (String) ref;
        } else {
          ByteString bs =
                  (ByteString) ref;
          String s = bs.toStringUtf8();
          if (bs.isValidUtf8()) {
            headerValue_ = s;
          }
          return s;
        }
      }
      /**
       * <code>required string headerValue = 2;</code>
       */
      public ByteString
      getHeaderValueBytes() {
        Object ref = headerValue_;
        if (ref instanceof String) {
          ByteString b =
                  ByteString.copyFromUtf8(
                          (String) ref);
          headerValue_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }

      /**
       * Both strings default to "" so getters never return null for an absent field.
       */
      private void initFields() {
        headerName_ = "";
        headerValue_ = "";
      }
      /**
       * Cache for isInitialized: -1 unknown, 0 false, 1 true; valid because the header is
       * immutable.
       */
      private byte memoizedIsInitialized = -1;
      public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) return true;
        if (isInitialized == 0) return false;

        if (!hasHeaderName()) {
          memoizedIsInitialized = 0;
          return false;
        }
        if (!hasHeaderValue()) {
          memoizedIsInitialized = 0;
          return false;
        }
        memoizedIsInitialized = 1;
        return true;
      }

      /**
       * Size first so it is cached, then name and value only if present, then unknown fields.
       */
      public void writeTo(CodedOutputStream output)
              throws IOException {
        getSerializedSize();
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
          output.writeBytes(1, getHeaderNameBytes());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
          output.writeBytes(2, getHeaderValueBytes());
        }
        getUnknownFields().writeTo(output);
      }

      private int memoizedSerializedSize = -1;
      public int getSerializedSize() {
        int size = memoizedSerializedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) == 0x00000001)) {
          // Counts tag, length prefix and bytes; for a 6-byte name such as "Accept" this is 1 + 1
          // + 6 = 8.
          size += CodedOutputStream
                  .computeBytesSize(1, getHeaderNameBytes());
        }
        if (((bitField0_ & 0x00000002) == 0x00000002)) {
          size += CodedOutputStream
                  .computeBytesSize(2, getHeaderValueBytes());
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSerializedSize = size;
        return size;
      }

      /**
       * Fixed version number for Java serialization of ResponseHeader.
       */
      private static final long serialVersionUID = 0L;
      @Override
      protected Object writeReplace()
              throws ObjectStreamException {
        return super.writeReplace();
      }

      /**
       * Each parseFrom overload passes straight to PARSER, which rejects a header lacking either
       * required string.
       */
      public static ResponseHeader parseFrom(
              ByteString data)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
      }
      public static ResponseHeader parseFrom(
              ByteString data,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
      }
      public static ResponseHeader parseFrom(byte[] data)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
      }
      public static ResponseHeader parseFrom(
              byte[] data,
              ExtensionRegistryLite extensionRegistry)
              throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
      }
      public static ResponseHeader parseFrom(InputStream input)
              throws IOException {
        return PARSER.parseFrom(input);
      }
      public static ResponseHeader parseFrom(
              InputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws IOException {
        return PARSER.parseFrom(input, extensionRegistry);
      }
      /**
       * Reads one length-prefixed header; returns null when the stream is already at its end.
       */
      public static ResponseHeader parseDelimitedFrom(InputStream input)
              throws IOException {
        return PARSER.parseDelimitedFrom(input);
      }
      public static ResponseHeader parseDelimitedFrom(
              InputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws IOException {
        return PARSER.parseDelimitedFrom(input, extensionRegistry);
      }
      public static ResponseHeader parseFrom(
              CodedInputStream input)
              throws IOException {
        return PARSER.parseFrom(input);
      }
      public static ResponseHeader parseFrom(
              CodedInputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws IOException {
        return PARSER.parseFrom(input, extensionRegistry);
      }

      public static Builder newBuilder() { return Builder.create(); }
      public Builder newBuilderForType() { return newBuilder(); }
      /**
       * Copies only the present fields and the unknown fields of the prototype.
       */
      public static Builder newBuilder(ResponseHeader prototype) {
        return newBuilder().mergeFrom(prototype);
      }
      public Builder toBuilder() { return newBuilder(this); }

      /**
       * Builder tied to a parent builder, used when a header is edited inside PBRepresentation's
       * field builder.
       */
      @Override
      protected Builder newBuilderForType(
              GeneratedMessage.BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
      }
      /**
       * Protobuf type {@code resource.PBRepresentation.ResponseHeader}
       */
      public static final class Builder extends
              GeneratedMessage.Builder<Builder> implements
              // @@protoc_insertion_point(builder_implements:resource.PBRepresentation.ResponseHeader)
              ResponseHeaderOrBuilder {
        public static final Descriptors.Descriptor
        getDescriptor() {
          return RepresentationProto.internal_static_resource_PBRepresentation_ResponseHeader_descriptor;
        }

        protected FieldAccessorTable
        internalGetFieldAccessorTable() {
          return RepresentationProto.internal_static_resource_PBRepresentation_ResponseHeader_fieldAccessorTable
                  .ensureFieldAccessorsInitialized(
                          ResponseHeader.class, Builder.class);
        }

        private Builder() {
          maybeForceBuilderInitialization();
        }

        private Builder(
                GeneratedMessage.BuilderParent parent) {
          super(parent);
          maybeForceBuilderInitialization();
        }
        /**
         * ResponseHeader has no nested message fields, so nothing is created here even with
         * alwaysUseFieldBuilders set.
         */
        private void maybeForceBuilderInitialization() {
          if (GeneratedMessage.alwaysUseFieldBuilders) {
          }
        }
        private static Builder create() {
          return new Builder();
        }

        /**
         * Resets both strings to "" and clears both presence bits.
         */
        public Builder clear() {
          super.clear();
          headerName_ = "";
          bitField0_ = (bitField0_ & ~0x00000001);
          headerValue_ = "";
          bitField0_ = (bitField0_ & ~0x00000002);
          return this;
        }

        /**
         * Copies the current state through buildPartial, so a builder with missing fields can
         * still be cloned.
         */
        public Builder clone() {
          return create().mergeFrom(buildPartial());
        }

        public Descriptors.Descriptor
        getDescriptorForType() {
          return RepresentationProto.internal_static_resource_PBRepresentation_ResponseHeader_descriptor;
        }

        public ResponseHeader getDefaultInstanceForType() {
          return ResponseHeader.getDefaultInstance();
        }

        /**
         * Throws UninitializedMessageException unless both headerName and headerValue were set; an
         * empty string counts as set.
         */
        public ResponseHeader build() {
          ResponseHeader result = buildPartial();
          if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
          }
          return result;
        }

        /**
         * Hands over whichever form, String or ByteString, each field currently holds, so no
         * encoding or decoding happens here; the bit layout is the same in builder and message.
         */
        public ResponseHeader buildPartial() {
          ResponseHeader result = new ResponseHeader(this);
          int from_bitField0_ = bitField0_;
          int to_bitField0_ = 0;
          if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
            to_bitField0_ |= 0x00000001;
          }
          result.headerName_ = headerName_;
          if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
            to_bitField0_ |= 0x00000002;
          }
          result.headerValue_ = headerValue_;
          result.bitField0_ = to_bitField0_;
          onBuilt();
          return result;
        }

        /**
         * Headers go to the typed merge; any other message type uses the superclass's reflective
         * merge.
         */
        public Builder mergeFrom(Message other) {
          if (other instanceof ResponseHeader) {
            return mergeFrom((ResponseHeader)other);
          } else {
            super.mergeFrom(other);
            return this;
          }
        }

        /**
         * Present fields of other replace this builder's values. The raw field object is copied
         * instead of calling the getter, which avoids decoding bytes that may never be read as a
         * String.
         */
        public Builder mergeFrom(ResponseHeader other) {
          if (other == ResponseHeader.getDefaultInstance()) return this;
          if (other.hasHeaderName()) {
            bitField0_ |= 0x00000001;
            headerName_ = other.headerName_;
            onChanged();
          }
          if (other.hasHeaderValue()) {
            bitField0_ |= 0x00000002;
            headerValue_ = other.headerValue_;
            onChanged();
          }
          this.mergeUnknownFields(other.getUnknownFields());
          return this;
        }

        /**
         * Recomputed each call because the builder can still change.
         */
        public final boolean isInitialized() {
          if (!hasHeaderName()) {

            return false;
          }
          if (!hasHeaderValue()) {

            return false;
          }
          return true;
        }

        /**
         * Merges whatever was parsed before a failure, then lets the exception propagate.
         */
        public Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
          ResponseHeader parsedMessage = null;
          try {
            parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
          } catch (InvalidProtocolBufferException e) {
            parsedMessage = (ResponseHeader) e.getUnfinishedMessage();
            throw e;
          } finally {
            if (parsedMessage != null) {
              mergeFrom(parsedMessage);
            }
          }
          return this;
        }
        /**
         * Builder presence mask: 0x01 headerName and 0x02 headerValue, as in the message.
         */
        private int bitField0_;

        private Object headerName_ = "";
        /**
         * <code>required string headerName = 1;</code>
         */
        public boolean hasHeaderName() {
          return ((bitField0_ & 0x00000001) == 0x00000001);
        }
        /**
         * <code>required string headerName = 1;</code>
         */
        public String getHeaderName() {
          // Same lazy decoding as the message getter: the decoded String is cached only for valid
          // UTF-8.
          Object ref = headerName_;
          if (!(ref instanceof String)) {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
              headerName_ = s;
            }
            return s;
          } else {
            return (String) ref;
          }
        }
        /**
         * <code>required string headerName = 1;</code>
         */
        public ByteString
        getHeaderNameBytes() {
          // Caches the UTF-8 encoding so later writes reuse it.
          Object ref = headerName_;
          if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            headerName_ = b;
            return b;
          } else {
            return (ByteString) ref;
          }
        }
        /**
         * <code>required string headerName = 1;</code>
         */
        public Builder setHeaderName(
                String value) {
          // Null is rejected because an absent string is expressed by the presence bit; use
          // clearHeaderName to unset the field.
          if (value == null) {
            throw new NullPointerException();
          }
          bitField0_ |= 0x00000001;
          headerName_ = value;
          onChanged();
          return this;
        }
        /**
         * <code>required string headerName = 1;</code>
         */
        public Builder clearHeaderName() {
          bitField0_ = (bitField0_ & ~0x00000001);
          // Clearing restores the default instance's value, which is "".
          headerName_ = getDefaultInstance().getHeaderName();
          onChanged();
          return this;
        }
        /**
         * <code>required string headerName = 1;</code>
         */
        public Builder setHeaderNameBytes(
                ByteString value) {
          // Bytes are stored without any UTF-8 check; they are written out unchanged and only
          // decoded if a String getter is called.
          if (value == null) {
            throw new NullPointerException();
          }
          bitField0_ |= 0x00000001;
          headerName_ = value;
          onChanged();
          return this;
        }

        private Object headerValue_ = "";
        /**
         * <code>required string headerValue = 2;</code>
         */
        public boolean hasHeaderValue() {
          return ((bitField0_ & 0x00000002) == 0x00000002);
        }
        /**
         * <code>required string headerValue = 2;</code>
         */
        public String getHeaderValue() {
          Object ref = headerValue_;
          if (!(ref instanceof String)) {
            ByteString bs = (ByteString) ref;
            String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
              headerValue_ = s;
            }
            return s;
          } else {
            return (String) ref;
          }
        }
        /**
         * <code>required string headerValue = 2;</code>
         */
        public ByteString
        getHeaderValueBytes() {
          Object ref = headerValue_;
          if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            headerValue_ = b;
            return b;
          } else {
            return (ByteString) ref;
          }
        }
        /**
         * <code>required string headerValue = 2;</code>
         */
        public Builder setHeaderValue(
                String value) {
          // Null rejected as for the name; an empty string is allowed and counts as present.
          if (value == null) {
            throw new NullPointerException();
          }
          bitField0_ |= 0x00000002;
          headerValue_ = value;
          onChanged();
          return this;
        }
        /**
         * <code>required string headerValue = 2;</code>
         */
        public Builder clearHeaderValue() {
          bitField0_ = (bitField0_ & ~0x00000002);
          // Restores "" from the default instance and leaves the field absent, so build fails
          // until it is set again.
          headerValue_ = getDefaultInstance().getHeaderValue();
          onChanged();
          return this;
        }
        /**
         * <code>required string headerValue = 2;</code>
         */
        public Builder setHeaderValueBytes(
                ByteString value) {
          if (value == null) {
            throw new NullPointerException();
          }
          // Stores unchecked bytes; a later getHeaderValue decodes them and caches the String only
          // if they are valid UTF-8.
          bitField0_ |= 0x00000002;
          headerValue_ = value;
          onChanged();
          return this;
        }


        // @@protoc_insertion_point(builder_scope:resource.PBRepresentation.ResponseHeader)
      }

      static {
        // Creates the shared default header once at class load; initFields sets both strings to
        // "".
        defaultInstance = new ResponseHeader(true);
        defaultInstance.initFields();
      }

      // @@protoc_insertion_point(class_scope:resource.PBRepresentation.ResponseHeader)
    }

    /**
     * Message presence mask: 0x01 resourceType, 0x02 httpResponseCode, 0x04 errorCause, 0x08
     * currentRange, 0x10 totalCount, 0x20 errorCode, 0x40 hitFrom, 0x80 timeTaken, 0x100
     * errorResource, 0x200 response, 0x400 localizedMessage, 0x800 exceptionClass, 0x1000
     * errorClass. The repeated fields have no bit; an empty list means absent.
     */
    private int bitField0_;
    public static final int RESOURCETYPE_FIELD_NUMBER = 1;
    /**
     * String or ByteString, depending on whether the value came from a builder setter or from
     * parsed input, and swapped in place by the getters.
     */
    private Object resourceType_;
    /**
     * <code>required string resourceType = 1;</code>
     */
    public boolean hasResourceType() {
      return ((bitField0_ & 0x00000001) == 0x00000001);
    }
    /**
     * <code>required string resourceType = 1;</code>
     */
    public String getResourceType() {
      // Decodes parsed bytes on first call; the String is cached only when the bytes are valid
      // UTF-8, so invalid data is still written back byte for byte.
      Object ref = resourceType_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
                (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          resourceType_ = s;
        }
        return s;
      }
    }
    /**
     * <code>required string resourceType = 1;</code>
     */
    public ByteString
    getResourceTypeBytes() {
      // Encodes and caches on first call; writeTo and getSerializedSize both read through this, so
      // the encoding is done once.
      Object ref = resourceType_;
      if (ref instanceof String) {
        ByteString b =
                ByteString.copyFromUtf8(
                        (String) ref);
        resourceType_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int HTTPRESPONSECODE_FIELD_NUMBER = 2;
    /**
     * 0 while absent; use hasHttpResponseCode to tell an absent code from an explicit 0.
     */
    private int httpResponseCode_;
    /**
     * <code>optional int32 httpResponseCode = 2;</code>
     */
    public boolean hasHttpResponseCode() {
      return ((bitField0_ & 0x00000002) == 0x00000002);
    }
    /**
     * <code>optional int32 httpResponseCode = 2;</code>
     */
    public int getHttpResponseCode() {
      return httpResponseCode_;
    }

    public static final int ERRORCAUSE_FIELD_NUMBER = 3;
    private Object errorCause_;
    /**
     * <code>optional string errorCause = 3;</code>
     */
    public boolean hasErrorCause() {
      return ((bitField0_ & 0x00000004) == 0x00000004);
    }
    /**
     * <code>optional string errorCause = 3;</code>
     */
    public String getErrorCause() {
      // Same lazy decoding as getResourceType: cached only for valid UTF-8.
      Object ref = errorCause_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
                (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          errorCause_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string errorCause = 3;</code>
     */
    public ByteString
    getErrorCauseBytes() {
      Object ref = errorCause_;
      if (ref instanceof String) {
        ByteString b =
                ByteString.copyFromUtf8(
                        (String) ref);
        errorCause_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int RESPONSEHEADER_FIELD_NUMBER = 4;
    /**
     * Either the shared empty list or a read-only list frozen by the parser or by buildPartial, so
     * the getters below can return it without copying.
     */
    private List<ResponseHeader> responseHeader_;
    /**
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
     */
    public List<ResponseHeader> getResponseHeaderList() {
      return responseHeader_;
    }
    /**
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
     */
    public List<? extends ResponseHeaderOrBuilder>
    getResponseHeaderOrBuilderList() {
      return responseHeader_;
    }
    /**
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
     */
    public int getResponseHeaderCount() {
      // 0 when no header was parsed or added.
      return responseHeader_.size();
    }
    /**
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
     */
    public ResponseHeader getResponseHeader(int index) {
      return responseHeader_.get(index);
    }
    /**
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
     */
    public ResponseHeaderOrBuilder getResponseHeaderOrBuilder(
            int index) {
      return responseHeader_.get(index);
    }

    public static final int CURRENTRANGE_FIELD_NUMBER = 5;
    /**
     * Never null: an absent range is the Range default instance, so getCurrentRange is safe to
     * call, and hasCurrentRange tells the two cases apart.
     */
    private Range currentRange_;
    /**
     * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code>
     */
    public boolean hasCurrentRange() {
      return ((bitField0_ & 0x00000008) == 0x00000008);
    }
    /**
     * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code>
     */
    public Range getCurrentRange() {
      return currentRange_;
    }
    /**
     * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code>
     */
    public RangeOrBuilder getCurrentRangeOrBuilder() {
      return currentRange_;
    }

    public static final int TOTALCOUNT_FIELD_NUMBER = 6;
    private long totalCount_;
    /**
     * <code>optional int64 totalCount = 6;</code>
     */
    public boolean hasTotalCount() {
      return ((bitField0_ & 0x00000010) == 0x00000010);
    }
    /**
     * <code>optional int64 totalCount = 6;</code>
     */
    public long getTotalCount() {
      return totalCount_;
    }

    public static final int REPRESENTATION_FIELD_NUMBER = 7;
    /**
     * Read-only list of raw byte entries in wire order, empty when none were sent.
     */
    private List<ByteString> representation_;
    /**
     * <code>repeated bytes representation = 7;</code>
     */
    public List<ByteString>
    getRepresentationList() {
      // Returns the stored read-only list itself, so callers cannot change the message through it.
      return representation_;
    }
    /**
     * <code>repeated bytes representation = 7;</code>
     */
    public int getRepresentationCount() {
      return representation_.size();
    }
    /**
     * <code>repeated bytes representation = 7;</code>
     */
    public ByteString getRepresentation(int index) {
      return representation_.get(index);
    }

    public static final int ERRORCODE_FIELD_NUMBER = 8;
    private Object errorCode_;
    /**
     * <code>optional string errorCode = 8;</code>
     */
    public boolean hasErrorCode() {
      return ((bitField0_ & 0x00000020) == 0x00000020);
    }
    /**
     * <code>optional string errorCode = 8;</code>
     */
    public String getErrorCode() {
      // Same lazy decoding as the other string getters.
      Object ref = errorCode_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
                (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          errorCode_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string errorCode = 8;</code>
     */
    public ByteString
    getErrorCodeBytes() {
      Object ref = errorCode_;
      if (ref instanceof String) {
        ByteString b =
                ByteString.copyFromUtf8(
                        (String) ref);
        errorCode_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int ERRORCOLUMN_FIELD_NUMBER = 9;
    /**
     * LazyStringList holding Strings or ByteStrings per element; the element getters convert on
     * demand.
     */
    private LazyStringList errorColumn_;
    /**
     * <code>repeated string errorColumn = 9;</code>
     */
    public ProtocolStringList
    getErrorColumnList() {
      return errorColumn_;
    }
    /**
     * <code>repeated string errorColumn = 9;</code>
     */
    public int getErrorColumnCount() {
      return errorColumn_.size();
    }
    /**
     * <code>repeated string errorColumn = 9;</code>
     */
    public String getErrorColumn(int index) {
      // Decodes the element at index to a String.
      return errorColumn_.get(index);
    }
    /**
     * <code>repeated string errorColumn = 9;</code>
     */
    public ByteString
    getErrorColumnBytes(int index) {
      // Returns the element's UTF-8 bytes, which writeTo and getSerializedSize use so Strings are
      // not re-encoded by hand.
      return errorColumn_.getByteString(index);
    }

    public static final int HITFROM_FIELD_NUMBER = 10;
    private Object hitFrom_;
    /**
     * <code>optional string hitFrom = 10;</code>
     */
    public boolean hasHitFrom() {
      return ((bitField0_ & 0x00000040) == 0x00000040);
    }
    /**
     * <code>optional string hitFrom = 10;</code>
     */
    public String getHitFrom() {
      // Same lazy decoding as the other string getters.
      Object ref = hitFrom_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
                (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          hitFrom_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string hitFrom = 10;</code>
     */
    public ByteString
    getHitFromBytes() {
      Object ref = hitFrom_;
      if (ref instanceof String) {
        ByteString b =
                ByteString.copyFromUtf8(
                        (String) ref);
        hitFrom_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int TIMETAKEN_FIELD_NUMBER = 11;
    /**
     * 0 while absent; hasTimeTaken tells an absent value from an explicit 0.
     */
    private int timeTaken_;
    /**
     * <code>optional int32 timeTaken = 11;</code>
     */
    public boolean hasTimeTaken() {
      return ((bitField0_ & 0x00000080) == 0x00000080);
    }
    /**
     * <code>optional int32 timeTaken = 11;</code>
     */
    public int getTimeTaken() {
      return timeTaken_;
    }

    public static final int ERRORRESOURCE_FIELD_NUMBER = 12;
    private Object errorResource_;
    /**
     * <code>optional string errorResource = 12;</code>
     */
    public boolean hasErrorResource() {
      return ((bitField0_ & 0x00000100) == 0x00000100);
    }
    /**
     * <code>optional string errorResource = 12;</code>
     */
    public String getErrorResource() {
      // Same lazy decoding as the other string getters.
      Object ref = errorResource_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
                (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          errorResource_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string errorResource = 12;</code>
     */
    public ByteString
    getErrorResourceBytes() {
      Object ref = errorResource_;
      if (ref instanceof String) {
        ByteString b =
                ByteString.copyFromUtf8(
                        (String) ref);
        errorResource_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int RESPONSE_FIELD_NUMBER = 13;
    private Object response_;
    /**
     * <code>optional string response = 13;</code>
     */
    public boolean hasResponse() {
      return ((bitField0_ & 0x00000200) == 0x00000200);
    }
    /**
     * <code>optional string response = 13;</code>
     */
    public String getResponse() {
      // Same lazy decoding as the other string getters.
      Object ref = response_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
                (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          response_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string response = 13;</code>
     */
    public ByteString
    getResponseBytes() {
      Object ref = response_;
      if (ref instanceof String) {
        ByteString b =
                ByteString.copyFromUtf8(
                        (String) ref);
        response_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int LOCALIZEDMESSAGE_FIELD_NUMBER = 14;
    private Object localizedMessage_;
    /**
     * <code>optional string localizedMessage = 14;</code>
     */
    public boolean hasLocalizedMessage() {
      return ((bitField0_ & 0x00000400) == 0x00000400);
    }
    /**
     * <code>optional string localizedMessage = 14;</code>
     */
    public String getLocalizedMessage() {
      // Same lazy decoding as the other string getters.
      Object ref = localizedMessage_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
                (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          localizedMessage_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string localizedMessage = 14;</code>
     */
    public ByteString
    getLocalizedMessageBytes() {
      Object ref = localizedMessage_;
      if (ref instanceof String) {
        ByteString b =
                ByteString.copyFromUtf8(
                        (String) ref);
        localizedMessage_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int EXCEPTIONCLASS_FIELD_NUMBER = 15;
    private Object exceptionClass_;
    /**
     * <code>optional string exceptionClass = 15;</code>
     */
    public boolean hasExceptionClass() {
      return ((bitField0_ & 0x00000800) == 0x00000800);
    }
    /**
     * <code>optional string exceptionClass = 15;</code>
     */
    public String getExceptionClass() {
      // Same lazy decoding as the other string getters.
      Object ref = exceptionClass_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
                (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          exceptionClass_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string exceptionClass = 15;</code>
     */
    public ByteString
    getExceptionClassBytes() {
      Object ref = exceptionClass_;
      if (ref instanceof String) {
        ByteString b =
                ByteString.copyFromUtf8(
                        (String) ref);
        exceptionClass_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int ERRORCLASS_FIELD_NUMBER = 16;
    private Object errorClass_;
    /**
     * <code>optional string errorClass = 16;</code>
     */
    public boolean hasErrorClass() {
      return ((bitField0_ & 0x00001000) == 0x00001000);
    }
    /**
     * <code>optional string errorClass = 16;</code>
     */
    public String getErrorClass() {
      // Same lazy decoding as the other string getters, for the last field in wire order.
      Object ref = errorClass_;
      if (ref instanceof String) {
        return (String) ref;
      } else {
        ByteString bs =
                (ByteString) ref;
        String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          errorClass_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string errorClass = 16;</code>
     */
    public ByteString
    getErrorClassBytes() {
      Object ref = errorClass_;
      if (ref instanceof String) {
        ByteString b =
                ByteString.copyFromUtf8(
                        (String) ref);
        errorClass_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    /**
     * Defaults: "" strings, 0 numbers, shared empty lists and the default Range, so a default or
     * freshly parsed message allocates nothing for fields it never sees.
     */
    private void initFields() {
      resourceType_ = "";
      httpResponseCode_ = 0;
      errorCause_ = "";
      responseHeader_ = Collections.emptyList();
      currentRange_ = Range.getDefaultInstance();
      totalCount_ = 0L;
      representation_ = Collections.emptyList();
      errorCode_ = "";
      errorColumn_ = LazyStringArrayList.EMPTY;
      hitFrom_ = "";
      timeTaken_ = 0;
      errorResource_ = "";
      response_ = "";
      localizedMessage_ = "";
      exceptionClass_ = "";
      errorClass_ = "";
    }
    /**
     * Cache for isInitialized: -1 unknown, 0 false, 1 true; sound because the message cannot
     * change after construction.
     */
    private byte memoizedIsInitialized = -1;
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // resourceType is the only required top-level field; for example a message carrying only
      // httpResponseCode reports false.
      if (!hasResourceType()) {
        memoizedIsInitialized = 0;
        return false;
      }
      // Every header must have both name and value; a single incomplete header makes the whole
      // message uninitialized.
      for (int i = 0; i < getResponseHeaderCount(); i++) {
        if (!getResponseHeader(i).isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      // currentRange is checked only when present, because the absent default Range lacks its
      // required fields and would otherwise always fail this check.
      if (hasCurrentRange()) {
        if (!getCurrentRange().isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      memoizedIsInitialized = 1;
      return true;
    }

    public void writeTo(CodedOutputStream output)
            throws IOException {
      // getSerializedSize first caches this message's size and, through computeMessageSize, the
      // nested sizes that writeMessage uses for length prefixes.
      getSerializedSize();
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        output.writeBytes(1, getResourceTypeBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        output.writeInt32(2, httpResponseCode_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        output.writeBytes(3, getErrorCauseBytes());
      }
      // Each header is written as its own length-delimited field 4 in list order; an empty list
      // writes nothing.
      for (int i = 0; i < responseHeader_.size(); i++) {
        output.writeMessage(4, responseHeader_.get(i));
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        // Written only when the presence bit is set, so a default range never reaches the wire.
        output.writeMessage(5, currentRange_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        output.writeInt64(6, totalCount_);
      }
      for (int i = 0; i < representation_.size(); i++) {
        // Each entry is written as a separate field 7 in list order, without packing.
        output.writeBytes(7, representation_.get(i));
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        output.writeBytes(8, getErrorCodeBytes());
      }
      for (int i = 0; i < errorColumn_.size(); i++) {
        // getByteString gives each element's UTF-8 bytes whether it is held as a String or as
        // bytes.
        output.writeBytes(9, errorColumn_.getByteString(i));
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        output.writeBytes(10, getHitFromBytes());
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        output.writeInt32(11, timeTaken_);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        output.writeBytes(12, getErrorResourceBytes());
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        output.writeBytes(13, getResponseBytes());
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        output.writeBytes(14, getLocalizedMessageBytes());
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        output.writeBytes(15, getExceptionClassBytes());
      }
      if (((bitField0_ & 0x00001000) == 0x00001000)) {
        output.writeBytes(16, getErrorClassBytes());
      }
      // Unknown fields are written after the known ones, so a round trip keeps them but may change
      // their position.
      getUnknownFields().writeTo(output);
    }

    /**
     * Byte count cached by getSerializedSize; -1 means not computed yet.
     */
    private int memoizedSerializedSize = -1;
    public int getSerializedSize() {
      int size = memoizedSerializedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) == 0x00000001)) {
        size += CodedOutputStream
                .computeBytesSize(1, getResourceTypeBytes());
      }
      if (((bitField0_ & 0x00000002) == 0x00000002)) {
        size += CodedOutputStream
                .computeInt32Size(2, httpResponseCode_);
      }
      if (((bitField0_ & 0x00000004) == 0x00000004)) {
        size += CodedOutputStream
                .computeBytesSize(3, getErrorCauseBytes());
      }
      for (int i = 0; i < responseHeader_.size(); i++) {
        size += CodedOutputStream
                .computeMessageSize(4, responseHeader_.get(i));
      }
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        size += CodedOutputStream
                .computeMessageSize(5, currentRange_);
      }
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        size += CodedOutputStream
                .computeInt64Size(6, totalCount_);
      }
      {
        // Each entry costs its length prefix plus its bytes (computeBytesSizeNoTag) plus one tag
        // byte, because tag 58 fits in one byte. For two 3-byte entries: (1 + 3) * 2 + 2 = 10.
        int dataSize = 0;
        for (int i = 0; i < representation_.size(); i++) {
          dataSize += CodedOutputStream
                  .computeBytesSizeNoTag(representation_.get(i));
        }
        size += dataSize;
        size += 1 * getRepresentationList().size();
      }
      if (((bitField0_ & 0x00000020) == 0x00000020)) {
        size += CodedOutputStream
                .computeBytesSize(8, getErrorCodeBytes());
      }
      {
        // Same sum for errorColumn, whose tag 74 also fits in one byte, so one byte per element is
        // added for the tags.
        int dataSize = 0;
        for (int i = 0; i < errorColumn_.size(); i++) {
          dataSize += CodedOutputStream
                  .computeBytesSizeNoTag(errorColumn_.getByteString(i));
        }
        size += dataSize;
        size += 1 * getErrorColumnList().size();
      }
      if (((bitField0_ & 0x00000040) == 0x00000040)) {
        size += CodedOutputStream
                .computeBytesSize(10, getHitFromBytes());
      }
      if (((bitField0_ & 0x00000080) == 0x00000080)) {
        size += CodedOutputStream
                .computeInt32Size(11, timeTaken_);
      }
      if (((bitField0_ & 0x00000100) == 0x00000100)) {
        size += CodedOutputStream
                .computeBytesSize(12, getErrorResourceBytes());
      }
      if (((bitField0_ & 0x00000200) == 0x00000200)) {
        size += CodedOutputStream
                .computeBytesSize(13, getResponseBytes());
      }
      if (((bitField0_ & 0x00000400) == 0x00000400)) {
        size += CodedOutputStream
                .computeBytesSize(14, getLocalizedMessageBytes());
      }
      if (((bitField0_ & 0x00000800) == 0x00000800)) {
        size += CodedOutputStream
                .computeBytesSize(15, getExceptionClassBytes());
      }
      if (((bitField0_ & 0x00001000) == 0x00001000)) {
        // Tag 130 needs two bytes, which computeBytesSize accounts for from the field number 16.
        size += CodedOutputStream
                .computeBytesSize(16, getErrorClassBytes());
      }
      // Unknown fields count toward the total because writeTo emits them too.
      size += getUnknownFields().getSerializedSize();
      memoizedSerializedSize = size;
      return size;
    }

    /**
     * Fixed version number for Java serialization of PBRepresentation.
     */
    private static final long serialVersionUID = 0L;
    /**
     * Java serialization goes through the superclass's replacement object rather than this class's
     * fields.
     */
    @Override
    protected Object writeReplace()
            throws ObjectStreamException {
      return super.writeReplace();
    }

    /**
     * Every parseFrom overload passes to PARSER and throws InvalidProtocolBufferException when
     * resourceType, a header field or a present range's field is missing.
     */
    public static PBRepresentation parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static PBRepresentation parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static PBRepresentation parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static PBRepresentation parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
    public static PBRepresentation parseFrom(InputStream input)
            throws IOException {
      return PARSER.parseFrom(input);
    }
    public static PBRepresentation parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix and then one message; returns null when the stream is already
     * at its end, which lets a reader loop until null.
     */
    public static PBRepresentation parseDelimitedFrom(InputStream input)
            throws IOException {
      return PARSER.parseDelimitedFrom(input);
    }
    public static PBRepresentation parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return PARSER.parseDelimitedFrom(input, extensionRegistry);
    }
    public static PBRepresentation parseFrom(
            CodedInputStream input)
            throws IOException {
      return PARSER.parseFrom(input);
    }
    public static PBRepresentation parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
      return PARSER.parseFrom(input, extensionRegistry);
    }

    /**
     * New builder with no fields present and empty lists that are shared until first modified.
     */
    public static Builder newBuilder() { return Builder.create(); }
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * Copies present singular fields and all list elements from the prototype, sharing its
     * read-only lists until the builder modifies them.
     */
    public static Builder newBuilder(PBRepresentation prototype) {
      return newBuilder().mergeFrom(prototype);
    }
    /**
     * Editable copy; the original message is not affected by later builder changes.
     */
    public Builder toBuilder() { return newBuilder(this); }

    /**
     * Builder tied to a parent builder, for editing this message as a nested field elsewhere.
     */
    @Override
    protected Builder newBuilderForType(
            GeneratedMessage.BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code resource.PBRepresentation}
     */
    public static final class Builder extends
            GeneratedMessage.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:resource.PBRepresentation)
            PBRepresentationOrBuilder {
      public static final Descriptors.Descriptor
      getDescriptor() {
        return RepresentationProto.internal_static_resource_PBRepresentation_descriptor;
      }

      /**
       * Same accessor table as the message class, bound here to Builder methods for reflective
       * edits.
       */
      protected FieldAccessorTable
      internalGetFieldAccessorTable() {
        return RepresentationProto.internal_static_resource_PBRepresentation_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        PBRepresentation.class, Builder.class);
      }

      private Builder() {
        maybeForceBuilderInitialization();
      }

      private Builder(
              GeneratedMessage.BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * When the runtime's alwaysUseFieldBuilders flag is set, both nested-field builders are
       * created at once, so the builder works in field-builder mode from the start.
       */
      private void maybeForceBuilderInitialization() {
        if (GeneratedMessage.alwaysUseFieldBuilders) {
          getResponseHeaderFieldBuilder();
          getCurrentRangeFieldBuilder();
        }
      }
      private static Builder create() {
        return new Builder();
      }

      /**
       * Builder presence layout differs from the message's: 0x01 resourceType, 0x02
       * httpResponseCode, 0x04 errorCause, 0x08 responseHeader list owned, 0x10 currentRange, 0x20
       * totalCount, 0x40 representation owned, 0x80 errorCode, 0x100 errorColumn owned, 0x200
       * hitFrom, 0x400 timeTaken, 0x800 errorResource, 0x1000 response, 0x2000 localizedMessage,
       * 0x4000 exceptionClass, 0x8000 errorClass.
       */
      public Builder clear() {
        super.clear();
        resourceType_ = "";
        bitField0_ = (bitField0_ & ~0x00000001);
        httpResponseCode_ = 0;
        bitField0_ = (bitField0_ & ~0x00000002);
        errorCause_ = "";
        bitField0_ = (bitField0_ & ~0x00000004);
        // In field-builder mode responseHeader_ is null and the field builder owns the elements,
        // so clearing must go through it.
        if (responseHeaderBuilder_ == null) {
          responseHeader_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000008);
        } else {
          responseHeaderBuilder_.clear();
        }
        // The range is cleared through its field builder when one exists, because currentRange_ is
        // null in that mode.
        if (currentRangeBuilder_ == null) {
          currentRange_ = Range.getDefaultInstance();
        } else {
          currentRangeBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000010);
        totalCount_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000020);
        representation_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000040);
        errorCode_ = "";
        bitField0_ = (bitField0_ & ~0x00000080);
        errorColumn_ = LazyStringArrayList.EMPTY;
        bitField0_ = (bitField0_ & ~0x00000100);
        hitFrom_ = "";
        bitField0_ = (bitField0_ & ~0x00000200);
        timeTaken_ = 0;
        bitField0_ = (bitField0_ & ~0x00000400);
        errorResource_ = "";
        bitField0_ = (bitField0_ & ~0x00000800);
        response_ = "";
        bitField0_ = (bitField0_ & ~0x00001000);
        localizedMessage_ = "";
        bitField0_ = (bitField0_ & ~0x00002000);
        exceptionClass_ = "";
        bitField0_ = (bitField0_ & ~0x00004000);
        errorClass_ = "";
        bitField0_ = (bitField0_ & ~0x00008000);
        return this;
      }

      /**
       * Snapshot through buildPartial merged into a new builder; it works even when required
       * fields are missing.
       */
      public Builder clone() {
        return create().mergeFrom(buildPartial());
      }

      public Descriptors.Descriptor
      getDescriptorForType() {
        return RepresentationProto.internal_static_resource_PBRepresentation_descriptor;
      }

      public PBRepresentation getDefaultInstanceForType() {
        return PBRepresentation.getDefaultInstance();
      }

      /**
       * Throws UninitializedMessageException when resourceType is missing, a header is incomplete,
       * or a present range lacks start or noOfResults.
       */
      public PBRepresentation build() {
        PBRepresentation result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Copies values into a new message and renumbers the presence bits, because the builder
       * spends 0x08, 0x40 and 0x100 on list ownership while the message keeps presence bits only
       * for singular fields.
       */
      public PBRepresentation buildPartial() {
        PBRepresentation result = new PBRepresentation(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) == 0x00000001)) {
          to_bitField0_ |= 0x00000001;
        }
        result.resourceType_ = resourceType_;
        if (((from_bitField0_ & 0x00000002) == 0x00000002)) {
          to_bitField0_ |= 0x00000002;
        }
        result.httpResponseCode_ = httpResponseCode_;
        if (((from_bitField0_ & 0x00000004) == 0x00000004)) {
          to_bitField0_ |= 0x00000004;
        }
        result.errorCause_ = errorCause_;
        // The list handed to the message is frozen, and the ownership bit is cleared so the
        // builder copies before its next change; this keeps the built message unchanged when the
        // builder is reused.
        if (responseHeaderBuilder_ == null) {
          if (((bitField0_ & 0x00000008) == 0x00000008)) {
            responseHeader_ = Collections.unmodifiableList(responseHeader_);
            bitField0_ = (bitField0_ & ~0x00000008);
          }
          result.responseHeader_ = responseHeader_;
        } else {
          result.responseHeader_ = responseHeaderBuilder_.build();
        }
        // currentRange moves from builder bit 0x10 to message bit 0x08; for example a builder mask
        // of 0x11 (resourceType and range) becomes 0x09.
        if (((from_bitField0_ & 0x00000010) == 0x00000010)) {
          to_bitField0_ |= 0x00000008;
        }
        // In field-builder mode the nested builder's build runs, which throws if the range lacks a
        // required field.
        if (currentRangeBuilder_ == null) {
          result.currentRange_ = currentRange_;
        } else {
          result.currentRange_ = currentRangeBuilder_.build();
        }
        // totalCount moves from builder bit 0x20 to message bit 0x10.
        if (((from_bitField0_ & 0x00000020) == 0x00000020)) {
          to_bitField0_ |= 0x00000010;
        }
        result.totalCount_ = totalCount_;
        // Same freeze and release of ownership as for the headers, so the message's list never
        // changes afterwards.
        if (((bitField0_ & 0x00000040) == 0x00000040)) {
          representation_ = Collections.unmodifiableList(representation_);
          bitField0_ = (bitField0_ & ~0x00000040);
        }
        result.representation_ = representation_;
        // errorCode moves from builder bit 0x80 to message bit 0x20.
        if (((from_bitField0_ & 0x00000080) == 0x00000080)) {
          to_bitField0_ |= 0x00000020;
        }
        result.errorCode_ = errorCode_;
        // The message gets a read-only view, and the builder gives up ownership so its next edit
        // works on a copy.
        if (((bitField0_ & 0x00000100) == 0x00000100)) {
          errorColumn_ = errorColumn_.getUnmodifiableView();
          bitField0_ = (bitField0_ & ~0x00000100);
        }
        result.errorColumn_ = errorColumn_;
        // From here each bit moves three places down: hitFrom 0x200 to 0x40, timeTaken 0x400 to
        // 0x80, errorResource 0x800 to 0x100, response 0x1000 to 0x200, localizedMessage 0x2000 to
        // 0x400, exceptionClass 0x4000 to 0x800 and errorClass 0x8000 to 0x1000.
        if (((from_bitField0_ & 0x00000200) == 0x00000200)) {
          to_bitField0_ |= 0x00000040;
        }
        result.hitFrom_ = hitFrom_;
        if (((from_bitField0_ & 0x00000400) == 0x00000400)) {
          to_bitField0_ |= 0x00000080;
        }
        result.timeTaken_ = timeTaken_;
        if (((from_bitField0_ & 0x00000800) == 0x00000800)) {
          to_bitField0_ |= 0x00000100;
        }
        result.errorResource_ = errorResource_;
        if (((from_bitField0_ & 0x00001000) == 0x00001000)) {
          to_bitField0_ |= 0x00000200;
        }
        result.response_ = response_;
        if (((from_bitField0_ & 0x00002000) == 0x00002000)) {
          to_bitField0_ |= 0x00000400;
        }
        result.localizedMessage_ = localizedMessage_;
        if (((from_bitField0_ & 0x00004000) == 0x00004000)) {
          to_bitField0_ |= 0x00000800;
        }
        result.exceptionClass_ = exceptionClass_;
        if (((from_bitField0_ & 0x00008000) == 0x00008000)) {
          to_bitField0_ |= 0x00001000;
        }
        result.errorClass_ = errorClass_;
        // The mask is assigned only after every field is copied.
        result.bitField0_ = to_bitField0_;
        onBuilt();
        return result;
      }

      /**
       * A PBRepresentation goes to the typed merge; any other message type uses the superclass's
       * reflective merge.
       */
      public Builder mergeFrom(Message other) {
        if (other instanceof PBRepresentation) {
          return mergeFrom((PBRepresentation)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Present singular fields in other overwrite this builder's values, and repeated fields are
       * appended. For example, headers [A] merged with [B, C] give [A, B, C], while errorCode "x"
       * merged with an absent errorCode stays "x". The default instance is skipped by identity.
       */
      public Builder mergeFrom(PBRepresentation other) {
        if (other == PBRepresentation.getDefaultInstance()) return this;
        if (other.hasResourceType()) {
          bitField0_ |= 0x00000001;
          // The raw String or ByteString object is copied, so nothing is decoded during a merge.
          resourceType_ = other.resourceType_;
          onChanged();
        }
        if (other.hasHttpResponseCode()) {
          setHttpResponseCode(other.getHttpResponseCode());
        }
        if (other.hasErrorCause()) {
          bitField0_ |= 0x00000004;
          errorCause_ = other.errorCause_;
          onChanged();
        }
        // When this builder has no headers, it shares other's read-only list and clears the
        // ownership bit so the next edit copies it first; otherwise it takes a private copy and
        // appends.
        if (responseHeaderBuilder_ == null) {
          if (!other.responseHeader_.isEmpty()) {
            if (responseHeader_.isEmpty()) {
              responseHeader_ = other.responseHeader_;
              bitField0_ = (bitField0_ & ~0x00000008);
            } else {
              ensureResponseHeaderIsMutable();
              responseHeader_.addAll(other.responseHeader_);
            }
            onChanged();
          }
        } else {
          // In field-builder mode an empty field builder is disposed and the builder switches back
          // to sharing other's list; the field builder is rebuilt only when alwaysUseFieldBuilders
          // forces it.
          if (!other.responseHeader_.isEmpty()) {
            if (responseHeaderBuilder_.isEmpty()) {
              responseHeaderBuilder_.dispose();
              responseHeaderBuilder_ = null;
              responseHeader_ = other.responseHeader_;
              bitField0_ = (bitField0_ & ~0x00000008);
              responseHeaderBuilder_ =
                      GeneratedMessage.alwaysUseFieldBuilders ?
                              getResponseHeaderFieldBuilder() : null;
            } else {
              responseHeaderBuilder_.addAllMessages(other.responseHeader_);
            }
          }
        }
        // The range is merged field by field into any existing one rather than replaced.
        if (other.hasCurrentRange()) {
          mergeCurrentRange(other.getCurrentRange());
        }
        if (other.hasTotalCount()) {
          setTotalCount(other.getTotalCount());
        }
        // Same sharing rule as the headers: adopt other's list when empty, otherwise copy and
        // append.
        if (!other.representation_.isEmpty()) {
          if (representation_.isEmpty()) {
            representation_ = other.representation_;
            bitField0_ = (bitField0_ & ~0x00000040);
          } else {
            ensureRepresentationIsMutable();
            representation_.addAll(other.representation_);
          }
          onChanged();
        }
        if (other.hasErrorCode()) {
          bitField0_ |= 0x00000080;
          errorCode_ = other.errorCode_;
          onChanged();
        }
        // Same sharing rule for errorColumn, with ownership bit 0x100.
        if (!other.errorColumn_.isEmpty()) {
          if (errorColumn_.isEmpty()) {
            errorColumn_ = other.errorColumn_;
            bitField0_ = (bitField0_ & ~0x00000100);
          } else {
            ensureErrorColumnIsMutable();
            errorColumn_.addAll(other.errorColumn_);
          }
          onChanged();
        }
        if (other.hasHitFrom()) {
          bitField0_ |= 0x00000200;
          hitFrom_ = other.hitFrom_;
          onChanged();
        }
        if (other.hasTimeTaken()) {
          setTimeTaken(other.getTimeTaken());
        }
        if (other.hasErrorResource()) {
          bitField0_ |= 0x00000800;
          errorResource_ = other.errorResource_;
          onChanged();
        }
        if (other.hasResponse()) {
          bitField0_ |= 0x00001000;
          response_ = other.response_;
          onChanged();
        }
        if (other.hasLocalizedMessage()) {
          bitField0_ |= 0x00002000;
          localizedMessage_ = other.localizedMessage_;
          onChanged();
        }
        if (other.hasExceptionClass()) {
          bitField0_ |= 0x00004000;
          exceptionClass_ = other.exceptionClass_;
          onChanged();
        }
        if (other.hasErrorClass()) {
          bitField0_ |= 0x00008000;
          errorClass_ = other.errorClass_;
          onChanged();
        }
        // Unknown fields from other are merged into this builder's set.
        this.mergeUnknownFields(other.getUnknownFields());
        return this;
      }

      /**
       * Same checks as the message's isInitialized, recomputed each call because the builder can
       * change.
       */
      public final boolean isInitialized() {
        if (!hasResourceType()) {

          return false;
        }
        for (int i = 0; i < getResponseHeaderCount(); i++) {
          if (!getResponseHeader(i).isInitialized()) {

            return false;
          }
        }
        if (hasCurrentRange()) {
          if (!getCurrentRange().isInitialized()) {

            return false;
          }
        }
        return true;
      }

      /**
       * Merges whatever was parsed before a failure in the finally block, then rethrows, so a
       * failed read still leaves the fields read so far in the builder.
       */
      public Builder mergeFrom(
              CodedInputStream input,
              ExtensionRegistryLite extensionRegistry)
              throws IOException {
        PBRepresentation parsedMessage = null;
        try {
          parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          parsedMessage = (PBRepresentation) e.getUnfinishedMessage();
          throw e;
        } finally {
          if (parsedMessage != null) {
            mergeFrom(parsedMessage);
          }
        }
        return this;
      }
      /**
       * Holds presence bits and list-ownership bits in the layout described at clear.
       */
      private int bitField0_;

      /**
       * Starts as "" and holds whichever String or ByteString a setter or merge last put there.
       */
      private Object resourceType_ = "";
      /**
       * <code>required string resourceType = 1;</code>
       */
      public boolean hasResourceType() {
        return ((bitField0_ & 0x00000001) == 0x00000001);
      }
      /**
       * <code>required string resourceType = 1;</code>
       */
      public String getResourceType() {
        // Decodes stored bytes on demand and caches the String only for valid UTF-8.
        Object ref = resourceType_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          if (bs.isValidUtf8()) {
            resourceType_ = s;
          }
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>required string resourceType = 1;</code>
       */
      public ByteString
      getResourceTypeBytes() {
        // Caches the UTF-8 encoding for reuse by buildPartial and later writes.
        Object ref = resourceType_;
        if (ref instanceof String) {
          ByteString b =
                  ByteString.copyFromUtf8(
                          (String) ref);
          resourceType_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>required string resourceType = 1;</code>
       */
      public Builder setResourceType(
              String value) {
        // Null is rejected; an absent value is expressed with clearResourceType, which makes build
        // fail because the field is required.
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        resourceType_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>required string resourceType = 1;</code>
       */
      public Builder clearResourceType() {
        bitField0_ = (bitField0_ & ~0x00000001);
        // Restores the default instance's "" and clears presence.
        resourceType_ = getDefaultInstance().getResourceType();
        onChanged();
        return this;
      }
      /**
       * <code>required string resourceType = 1;</code>
       */
      public Builder setResourceTypeBytes(
              ByteString value) {
        // Stores the bytes without validating UTF-8; they are sent as they are, and a String
        // getter decodes them without caching if they are invalid.
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000001;
        resourceType_ = value;
        onChanged();
        return this;
      }

      private int httpResponseCode_ ;
      /**
       * <code>optional int32 httpResponseCode = 2;</code>
       */
      public boolean hasHttpResponseCode() {
        return ((bitField0_ & 0x00000002) == 0x00000002);
      }
      /**
       * <code>optional int32 httpResponseCode = 2;</code>
       */
      public int getHttpResponseCode() {
        return httpResponseCode_;
      }
      /**
       * <code>optional int32 httpResponseCode = 2;</code>
       */
      public Builder setHttpResponseCode(int value) {
        // Any value, 0 included, marks the field present and will be written.
        bitField0_ |= 0x00000002;
        httpResponseCode_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional int32 httpResponseCode = 2;</code>
       */
      public Builder clearHttpResponseCode() {
        bitField0_ = (bitField0_ & ~0x00000002);
        // Clearing also resets the value to 0 so an absent field reads as the default.
        httpResponseCode_ = 0;
        onChanged();
        return this;
      }

      private Object errorCause_ = "";
      /**
       * <code>optional string errorCause = 3;</code>
       */
      public boolean hasErrorCause() {
        return ((bitField0_ & 0x00000004) == 0x00000004);
      }
      /**
       * <code>optional string errorCause = 3;</code>
       */
      public String getErrorCause() {
        // Same lazy decoding as getResourceType.
        Object ref = errorCause_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          if (bs.isValidUtf8()) {
            errorCause_ = s;
          }
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string errorCause = 3;</code>
       */
      public ByteString
      getErrorCauseBytes() {
        Object ref = errorCause_;
        if (ref instanceof String) {
          ByteString b =
                  ByteString.copyFromUtf8(
                          (String) ref);
          errorCause_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string errorCause = 3;</code>
       */
      public Builder setErrorCause(
              String value) {
        // Null rejected; an empty string is stored and counts as present.
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000004;
        errorCause_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string errorCause = 3;</code>
       */
      public Builder clearErrorCause() {
        bitField0_ = (bitField0_ & ~0x00000004);
        errorCause_ = getDefaultInstance().getErrorCause();
        onChanged();
        return this;
      }
      /**
       * <code>optional string errorCause = 3;</code>
       */
      public Builder setErrorCauseBytes(
              ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000004;
        errorCause_ = value;
        onChanged();
        return this;
      }

      /**
       * Starts as the shared immutable empty list; bit 0x08 records whether it is a private
       * ArrayList this builder may change in place.
       */
      private List<ResponseHeader> responseHeader_ =
              Collections.emptyList();
      /**
       * Copy-on-write: the first edit after a share or build copies the list into a new ArrayList
       * and sets the ownership bit, so a list shared with a built message is never changed.
       */
      private void ensureResponseHeaderIsMutable() {
        if (!((bitField0_ & 0x00000008) == 0x00000008)) {
          responseHeader_ = new ArrayList<ResponseHeader>(responseHeader_);
          bitField0_ |= 0x00000008;
        }
      }

      /**
       * Null while the builder works on responseHeader_ directly; once created it owns the
       * elements and responseHeader_ is set to null, so every accessor checks this field first.
       */
      private RepeatedFieldBuilder<
              ResponseHeader, ResponseHeader.Builder, ResponseHeaderOrBuilder> responseHeaderBuilder_;

      /**
       * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
       */
      public List<ResponseHeader> getResponseHeaderList() {
        // Returned read-only so callers cannot bypass the ownership bit.
        if (responseHeaderBuilder_ == null) {
          return Collections.unmodifiableList(responseHeader_);
        } else {
          return responseHeaderBuilder_.getMessageList();
        }
      }
      /**
       * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
       */
      public int getResponseHeaderCount() {
        if (responseHeaderBuilder_ == null) {
          return responseHeader_.size();
        } else {
          return responseHeaderBuilder_.getCount();
        }
      }
      /**
       * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
       */
      public ResponseHeader getResponseHeader(int index) {
        if (responseHeaderBuilder_ == null) {
          return responseHeader_.get(index);
        } else {
          return responseHeaderBuilder_.getMessage(index);
        }
      }
      /**
       * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
       */
      public Builder setResponseHeader(
              int index, ResponseHeader value) {
        // In list mode null is rejected here before copy-on-write; an index outside the list
        // throws from List.set.
        if (responseHeaderBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureResponseHeaderIsMutable();
          responseHeader_.set(index, value);
          onChanged();
        } else {
          responseHeaderBuilder_.setMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
       */
      public Builder setResponseHeader(
              int index, ResponseHeader.Builder builderForValue) {
        // builderForValue.build() throws when the header lacks name or value, so an incomplete
        // header cannot be stored through this overload.
        if (responseHeaderBuilder_ == null) {
          ensureResponseHeaderIsMutable();
          responseHeader_.set(index, builderForValue.build());
          onChanged();
        } else {
          responseHeaderBuilder_.setMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
       */
      public Builder addResponseHeader(ResponseHeader value) {
        // Appends after copy-on-write; in field-builder mode the field builder takes the value.
        if (responseHeaderBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureResponseHeaderIsMutable();
          responseHeader_.add(value);
          onChanged();
        } else {
          responseHeaderBuilder_.addMessage(value);
        }
        return this;
      }
      /**
       * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
       */
      public Builder addResponseHeader(
              int index, ResponseHeader value) {
        // Inserts at index, shifting later headers right; index may equal the current count.
        if (responseHeaderBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          ensureResponseHeaderIsMutable();
          responseHeader_.add(index, value);
          onChanged();
        } else {
          responseHeaderBuilder_.addMessage(index, value);
        }
        return this;
      }
      /**
       * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
       */
      public Builder addResponseHeader(
              ResponseHeader.Builder builderForValue) {
        if (responseHeaderBuilder_ == null) {
          ensureResponseHeaderIsMutable();
          responseHeader_.add(builderForValue.build());
          onChanged();
        } else {
          responseHeaderBuilder_.addMessage(builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
       */
      public Builder addResponseHeader(
              int index, ResponseHeader.Builder builderForValue) {
        if (responseHeaderBuilder_ == null) {
          ensureResponseHeaderIsMutable();
          responseHeader_.add(index, builderForValue.build());
          onChanged();
        } else {
          responseHeaderBuilder_.addMessage(index, builderForValue.build());
        }
        return this;
      }
      /**
       * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
       */
      public Builder addAllResponseHeader(
              Iterable<? extends ResponseHeader> values) {
        // Takes ownership of the list first, then appends every element of values in iteration
        // order.
        if (responseHeaderBuilder_ == null) {
          ensureResponseHeaderIsMutable();
          AbstractMessageLite.Builder.addAll(
                  values, responseHeader_);
          onChanged();
        } else {
          responseHeaderBuilder_.addAllMessages(values);
        }
        return this;
      }
      /**
       * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
       */
      public Builder clearResponseHeader() {
        // Goes back to the shared empty list and drops ownership instead of emptying a list that a
        // built message may share.
        if (responseHeaderBuilder_ == null) {
          responseHeader_ = Collections.emptyList();
          bitField0_ = (bitField0_ & ~0x00000008);
          onChanged();
        } else {
          responseHeaderBuilder_.clear();
        }
        return this;
      }
      /**
       * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
       */
      public Builder removeResponseHeader(int index) {
        // Copy-on-write first, so a list shared with a built message keeps its element.
        if (responseHeaderBuilder_ == null) {
          ensureResponseHeaderIsMutable();
          responseHeader_.remove(index);
          onChanged();
        } else {
          responseHeaderBuilder_.remove(index);
        }
        return this;
      }
      /**
       * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
       */
      public ResponseHeader.Builder getResponseHeaderBuilder(
              int index) {
        // Switches this builder to field-builder mode permanently and returns a live builder for
        // the element, whose edits show up in the next build.
        return getResponseHeaderFieldBuilder().getBuilder(index);
      }
      /**
       * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
       */
      public ResponseHeaderOrBuilder getResponseHeaderOrBuilder(
              int index) {
        if (responseHeaderBuilder_ == null) {
          return responseHeader_.get(index);  } else {
          return responseHeaderBuilder_.getMessageOrBuilder(index);
        }
      }
      /**
       * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
       */
      public List<? extends ResponseHeaderOrBuilder>
      getResponseHeaderOrBuilderList() {
        if (responseHeaderBuilder_ != null) {
          return responseHeaderBuilder_.getMessageOrBuilderList();
        } else {
          return Collections.unmodifiableList(responseHeader_);
        }
      }
      /**
       * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
       */
      public ResponseHeader.Builder addResponseHeaderBuilder() {
        // Appends a header starting from the default instance, whose fields are unset, so both
        // must be set on the returned builder before build succeeds.
        return getResponseHeaderFieldBuilder().addBuilder(
                ResponseHeader.getDefaultInstance());
      }
      /**
       * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
       */
      public ResponseHeader.Builder addResponseHeaderBuilder(
              int index) {
        return getResponseHeaderFieldBuilder().addBuilder(
                index, ResponseHeader.getDefaultInstance());
      }
      /**
       * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code>
       */
      public List<ResponseHeader.Builder>
      getResponseHeaderBuilderList() {
        return getResponseHeaderFieldBuilder().getBuilderList();
      }
      /**
       * Creates the RepeatedFieldBuilder on first use from the current list and its ownership bit,
       * then nulls responseHeader_ so no code touches the list directly again.
       */
      private RepeatedFieldBuilder<
              ResponseHeader, ResponseHeader.Builder, ResponseHeaderOrBuilder>
      getResponseHeaderFieldBuilder() {
        if (responseHeaderBuilder_ == null) {
          responseHeaderBuilder_ = new RepeatedFieldBuilder<
                  ResponseHeader, ResponseHeader.Builder, ResponseHeaderOrBuilder>(
                  responseHeader_,
                  ((bitField0_ & 0x00000008) == 0x00000008),
                  getParentForChildren(),
                  isClean());
          responseHeader_ = null;
        }
        return responseHeaderBuilder_;
      }

      /**
       * Never null while in direct mode: the default Range stands for absent, and bit 0x10 tells
       * present from absent.
       */
      private Range currentRange_ = Range.getDefaultInstance();
      /**
       * Null until getCurrentRangeBuilder or the forced initialization creates it; from then on it
       * holds the range and currentRange_ is null.
       */
      private SingleFieldBuilder<
              Range, Range.Builder, RangeOrBuilder> currentRangeBuilder_;
      /**
       * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code>
       */
      public boolean hasCurrentRange() {
        return ((bitField0_ & 0x00000010) == 0x00000010);
      }
      /**
       * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code>
       */
      public Range getCurrentRange() {
        // In field-builder mode the range comes from the nested builder, which reflects edits made
        // through getCurrentRangeBuilder.
        if (currentRangeBuilder_ == null) {
          return currentRange_;
        } else {
          return currentRangeBuilder_.getMessage();
        }
      }
      /**
       * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code>
       */
      public Builder setCurrentRange(Range value) {
        // Replaces the whole range and marks it present; null is rejected in direct mode.
        if (currentRangeBuilder_ == null) {
          if (value == null) {
            throw new NullPointerException();
          }
          currentRange_ = value;
          onChanged();
        } else {
          currentRangeBuilder_.setMessage(value);
        }
        bitField0_ |= 0x00000010;
        return this;
      }
      /**
       * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code>
       */
      public Builder setCurrentRange(
              Range.Builder builderForValue) {
        // build() throws here if the supplied Range builder lacks start or noOfResults.
        if (currentRangeBuilder_ == null) {
          currentRange_ = builderForValue.build();
          onChanged();
        } else {
          currentRangeBuilder_.setMessage(builderForValue.build());
        }
        bitField0_ |= 0x00000010;
        return this;
      }
      /**
       * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code>
       */
      public Builder mergeCurrentRange(Range value) {
        // Merges into the existing range when one is present and not the default; otherwise takes
        // value as it is. For example, existing {start=0, noOfResults=20} merged with {start=40}
        // gives {start=40, noOfResults=20}. buildPartial avoids a throw when the merged range is
        // still incomplete.
        if (currentRangeBuilder_ == null) {
          if (((bitField0_ & 0x00000010) == 0x00000010) &&
                  currentRange_ != Range.getDefaultInstance()) {
            currentRange_ =
                    Range.newBuilder(currentRange_).mergeFrom(value).buildPartial();
          } else {
            currentRange_ = value;
          }
          onChanged();
        } else {
          currentRangeBuilder_.mergeFrom(value);
        }
        bitField0_ |= 0x00000010;
        return this;
      }
      /**
       * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code>
       */
      public Builder clearCurrentRange() {
        // Restores the default Range and clears bit 0x10, so the field is no longer written.
        if (currentRangeBuilder_ == null) {
          currentRange_ = Range.getDefaultInstance();
          onChanged();
        } else {
          currentRangeBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000010);
        return this;
      }
      /**
       * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code>
       */
      public Range.Builder getCurrentRangeBuilder() {
        // Marks the field present before any value is set, so an untouched returned builder leaves
        // a present default Range, and isInitialized then fails because start and noOfResults are
        // unset.
        bitField0_ |= 0x00000010;
        onChanged();
        return getCurrentRangeFieldBuilder().getBuilder();
      }
      /**
       * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code>
       */
      public RangeOrBuilder getCurrentRangeOrBuilder() {
        if (currentRangeBuilder_ != null) {
          return currentRangeBuilder_.getMessageOrBuilder();
        } else {
          return currentRange_;
        }
      }
      /**
       * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code>
       */
      private SingleFieldBuilder<
              Range, Range.Builder, RangeOrBuilder>
      getCurrentRangeFieldBuilder() {
        // Builds the SingleFieldBuilder from the current range on first use and nulls
        // currentRange_, after which every accessor goes through the field builder.
        if (currentRangeBuilder_ == null) {
          currentRangeBuilder_ = new SingleFieldBuilder<
                  Range, Range.Builder, RangeOrBuilder>(
                  getCurrentRange(),
                  getParentForChildren(),
                  isClean());
          currentRange_ = null;
        }
        return currentRangeBuilder_;
      }

      /**
       * 0 while absent; bit 0x20 in the builder mask marks presence.
       */
      private long totalCount_ ;
      /**
       * <code>optional int64 totalCount = 6;</code>
       */
      public boolean hasTotalCount() {
        return ((bitField0_ & 0x00000020) == 0x00000020);
      }
      /**
       * <code>optional int64 totalCount = 6;</code>
       */
      public long getTotalCount() {
        return totalCount_;
      }
      /**
       * <code>optional int64 totalCount = 6;</code>
       */
      public Builder setTotalCount(long value) {
        // A 64-bit value is kept whole, and negative values take ten varint bytes when written.
        bitField0_ |= 0x00000020;
        totalCount_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional int64 totalCount = 6;</code>
       */
      public Builder clearTotalCount() {
        bitField0_ = (bitField0_ & ~0x00000020);
        totalCount_ = 0L;
        onChanged();
        return this;
      }

      /**
       * Shared empty list until the first edit; bit 0x40 records ownership.
       */
      private List<ByteString> representation_ = Collections.emptyList();
      /**
       * Copy-on-write: copies into a private ArrayList on the first edit after a share or build.
       */
      private void ensureRepresentationIsMutable() {
        if (!((bitField0_ & 0x00000040) == 0x00000040)) {
          representation_ = new ArrayList<ByteString>(representation_);
          bitField0_ |= 0x00000040;
        }
      }
      /**
       * <code>repeated bytes representation = 7;</code>
       */
      public List<ByteString>
      getRepresentationList() {
        // Read-only wrapper so callers cannot skip copy-on-write.
        return Collections.unmodifiableList(representation_);
      }
      /**
       * <code>repeated bytes representation = 7;</code>
       */
      public int getRepresentationCount() {
        return representation_.size();
      }
      /**
       * <code>repeated bytes representation = 7;</code>
       */
      public ByteString getRepresentation(int index) {
        return representation_.get(index);
      }
      /**
       * <code>repeated bytes representation = 7;</code>
       */
      public Builder setRepresentation(
              int index, ByteString value) {
        // Null rejected; an out-of-range index throws from List.set after the list is made
        // private.
        if (value == null) {
          throw new NullPointerException();
        }
        ensureRepresentationIsMutable();
        representation_.set(index, value);
        onChanged();
        return this;
      }
      /**
       * <code>repeated bytes representation = 7;</code>
       */
      public Builder addRepresentation(ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureRepresentationIsMutable();
        representation_.add(value);
        onChanged();
        return this;
      }
      /**
       * <code>repeated bytes representation = 7;</code>
       */
      public Builder addAllRepresentation(
              Iterable<? extends ByteString> values) {
        // Ownership is taken before appending, so a list shared with a built message is never
        // extended.
        ensureRepresentationIsMutable();
        AbstractMessageLite.Builder.addAll(
                values, representation_);
        onChanged();
        return this;
      }
      /**
       * <code>repeated bytes representation = 7;</code>
       */
      public Builder clearRepresentation() {
        // Goes back to the shared empty list and drops ownership instead of clearing a list that
        // may be shared.
        representation_ = Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000040);
        onChanged();
        return this;
      }

      private Object errorCode_ = "";
      /**
       * <code>optional string errorCode = 8;</code>
       */
      public boolean hasErrorCode() {
        return ((bitField0_ & 0x00000080) == 0x00000080);
      }
      /**
       * <code>optional string errorCode = 8;</code>
       */
      public String getErrorCode() {
        // Same lazy decoding as getResourceType.
        Object ref = errorCode_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          if (bs.isValidUtf8()) {
            errorCode_ = s;
          }
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string errorCode = 8;</code>
       */
      public ByteString
      getErrorCodeBytes() {
        Object ref = errorCode_;
        if (ref instanceof String) {
          ByteString b =
                  ByteString.copyFromUtf8(
                          (String) ref);
          errorCode_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string errorCode = 8;</code>
       */
      public Builder setErrorCode(
              String value) {
        // Null rejected; bit 0x80 marks presence in the builder layout.
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000080;
        errorCode_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string errorCode = 8;</code>
       */
      public Builder clearErrorCode() {
        bitField0_ = (bitField0_ & ~0x00000080);
        errorCode_ = getDefaultInstance().getErrorCode();
        onChanged();
        return this;
      }
      /**
       * <code>optional string errorCode = 8;</code>
       */
      public Builder setErrorCodeBytes(
              ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000080;
        errorCode_ = value;
        onChanged();
        return this;
      }

      /**
       * Shared EMPTY list until the first edit; bit 0x100 records ownership.
       */
      private LazyStringList errorColumn_ = LazyStringArrayList.EMPTY;
      /**
       * Copy-on-write into a new LazyStringArrayList, which keeps each element's current String or
       * ByteString form.
       */
      private void ensureErrorColumnIsMutable() {
        if (!((bitField0_ & 0x00000100) == 0x00000100)) {
          errorColumn_ = new LazyStringArrayList(errorColumn_);
          bitField0_ |= 0x00000100;
        }
      }
      /**
       * <code>repeated string errorColumn = 9;</code>
       */
      public ProtocolStringList
      getErrorColumnList() {
        // Read-only view, so callers cannot edit the list while skipping copy-on-write.
        return errorColumn_.getUnmodifiableView();
      }
      /**
       * <code>repeated string errorColumn = 9;</code>
       */
      public int getErrorColumnCount() {
        return errorColumn_.size();
      }
      /**
       * <code>repeated string errorColumn = 9;</code>
       */
      public String getErrorColumn(int index) {
        return errorColumn_.get(index);
      }
      /**
       * <code>repeated string errorColumn = 9;</code>
       */
      public ByteString
      getErrorColumnBytes(int index) {
        return errorColumn_.getByteString(index);
      }
      /**
       * <code>repeated string errorColumn = 9;</code>
       */
      public Builder setErrorColumn(
              int index, String value) {
        // Null rejected; an index outside the list throws after the list is made private.
        if (value == null) {
          throw new NullPointerException();
        }
        ensureErrorColumnIsMutable();
        errorColumn_.set(index, value);
        onChanged();
        return this;
      }
      /**
       * <code>repeated string errorColumn = 9;</code>
       */
      public Builder addErrorColumn(
              String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        ensureErrorColumnIsMutable();
        errorColumn_.add(value);
        onChanged();
        return this;
      }
      /**
       * <code>repeated string errorColumn = 9;</code>
       */
      public Builder addAllErrorColumn(
              Iterable<String> values) {
        // Takes ownership, then appends each String in iteration order.
        ensureErrorColumnIsMutable();
        AbstractMessageLite.Builder.addAll(
                values, errorColumn_);
        onChanged();
        return this;
      }
      /**
       * <code>repeated string errorColumn = 9;</code>
       */
      public Builder clearErrorColumn() {
        // Returns to the shared EMPTY list and clears ownership so a list shared with a built
        // message is left untouched.
        errorColumn_ = LazyStringArrayList.EMPTY;
        bitField0_ = (bitField0_ & ~0x00000100);
        onChanged();
        return this;
      }
      /**
       * <code>repeated string errorColumn = 9;</code>
       */
      public Builder addErrorColumnBytes(
              ByteString value) {
        // Stores the bytes as they are; they are decoded only when read as a String.
        if (value == null) {
          throw new NullPointerException();
        }
        ensureErrorColumnIsMutable();
        errorColumn_.add(value);
        onChanged();
        return this;
      }

      private Object hitFrom_ = "";
      /**
       * <code>optional string hitFrom = 10;</code>
       */
      public boolean hasHitFrom() {
        return ((bitField0_ & 0x00000200) == 0x00000200);
      }
      /**
       * <code>optional string hitFrom = 10;</code>
       */
      public String getHitFrom() {
        // Same lazy decoding as getResourceType.
        Object ref = hitFrom_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          if (bs.isValidUtf8()) {
            hitFrom_ = s;
          }
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string hitFrom = 10;</code>
       */
      public ByteString
      getHitFromBytes() {
        Object ref = hitFrom_;
        if (ref instanceof String) {
          ByteString b =
                  ByteString.copyFromUtf8(
                          (String) ref);
          hitFrom_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string hitFrom = 10;</code>
       */
      public Builder setHitFrom(
              String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        // Builder bit 0x200 becomes message bit 0x40 in buildPartial.
        bitField0_ |= 0x00000200;
        hitFrom_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string hitFrom = 10;</code>
       */
      public Builder clearHitFrom() {
        bitField0_ = (bitField0_ & ~0x00000200);
        hitFrom_ = getDefaultInstance().getHitFrom();
        onChanged();
        return this;
      }
      /**
       * <code>optional string hitFrom = 10;</code>
       */
      public Builder setHitFromBytes(
              ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000200;
        hitFrom_ = value;
        onChanged();
        return this;
      }

      private int timeTaken_ ;
      /**
       * <code>optional int32 timeTaken = 11;</code>
       */
      public boolean hasTimeTaken() {
        return ((bitField0_ & 0x00000400) == 0x00000400);
      }
      /**
       * <code>optional int32 timeTaken = 11;</code>
       */
      public int getTimeTaken() {
        return timeTaken_;
      }
      /**
       * <code>optional int32 timeTaken = 11;</code>
       */
      public Builder setTimeTaken(int value) {
        // Any value, 0 included, marks the field present; builder bit 0x400 becomes message bit
        // 0x80.
        bitField0_ |= 0x00000400;
        timeTaken_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional int32 timeTaken = 11;</code>
       */
      public Builder clearTimeTaken() {
        bitField0_ = (bitField0_ & ~0x00000400);
        timeTaken_ = 0;
        onChanged();
        return this;
      }

      private Object errorResource_ = "";
      /**
       * <code>optional string errorResource = 12;</code>
       */
      public boolean hasErrorResource() {
        return ((bitField0_ & 0x00000800) == 0x00000800);
      }
      /**
       * <code>optional string errorResource = 12;</code>
       */
      public String getErrorResource() {
        // Same lazy decoding as getResourceType.
        Object ref = errorResource_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          if (bs.isValidUtf8()) {
            errorResource_ = s;
          }
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string errorResource = 12;</code>
       */
      public ByteString
      getErrorResourceBytes() {
        Object ref = errorResource_;
        if (ref instanceof String) {
          ByteString b =
                  ByteString.copyFromUtf8(
                          (String) ref);
          errorResource_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string errorResource = 12;</code>
       */
      public Builder setErrorResource(
              String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        // Builder bit 0x800 becomes message bit 0x100 in buildPartial.
        bitField0_ |= 0x00000800;
        errorResource_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string errorResource = 12;</code>
       */
      public Builder clearErrorResource() {
        bitField0_ = (bitField0_ & ~0x00000800);
        errorResource_ = getDefaultInstance().getErrorResource();
        onChanged();
        return this;
      }
      /**
       * <code>optional string errorResource = 12;</code>
       */
      public Builder setErrorResourceBytes(
              ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00000800;
        errorResource_ = value;
        onChanged();
        return this;
      }

      private Object response_ = "";
      /**
       * <code>optional string response = 13;</code>
       */
      public boolean hasResponse() {
        return ((bitField0_ & 0x00001000) == 0x00001000);
      }
      /**
       * <code>optional string response = 13;</code>
       */
      public String getResponse() {
        // Same lazy decoding as getResourceType.
        Object ref = response_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          if (bs.isValidUtf8()) {
            response_ = s;
          }
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string response = 13;</code>
       */
      public ByteString
      getResponseBytes() {
        Object ref = response_;
        if (ref instanceof String) {
          ByteString b =
                  ByteString.copyFromUtf8(
                          (String) ref);
          response_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string response = 13;</code>
       */
      public Builder setResponse(
              String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        // Builder bit 0x1000 becomes message bit 0x200 in buildPartial.
        bitField0_ |= 0x00001000;
        response_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string response = 13;</code>
       */
      public Builder clearResponse() {
        bitField0_ = (bitField0_ & ~0x00001000);
        response_ = getDefaultInstance().getResponse();
        onChanged();
        return this;
      }
      /**
       * <code>optional string response = 13;</code>
       */
      public Builder setResponseBytes(
              ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00001000;
        response_ = value;
        onChanged();
        return this;
      }

      private Object localizedMessage_ = "";
      /**
       * <code>optional string localizedMessage = 14;</code>
       */
      public boolean hasLocalizedMessage() {
        return ((bitField0_ & 0x00002000) == 0x00002000);
      }
      /**
       * <code>optional string localizedMessage = 14;</code>
       */
      public String getLocalizedMessage() {
        // Same lazy decoding as getResourceType.
        Object ref = localizedMessage_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          if (bs.isValidUtf8()) {
            localizedMessage_ = s;
          }
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string localizedMessage = 14;</code>
       */
      public ByteString
      getLocalizedMessageBytes() {
        Object ref = localizedMessage_;
        if (ref instanceof String) {
          ByteString b =
                  ByteString.copyFromUtf8(
                          (String) ref);
          localizedMessage_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string localizedMessage = 14;</code>
       */
      public Builder setLocalizedMessage(
              String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        // Builder bit 0x2000 becomes message bit 0x400 in buildPartial.
        bitField0_ |= 0x00002000;
        localizedMessage_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string localizedMessage = 14;</code>
       */
      public Builder clearLocalizedMessage() {
        bitField0_ = (bitField0_ & ~0x00002000);
        localizedMessage_ = getDefaultInstance().getLocalizedMessage();
        onChanged();
        return this;
      }
      /**
       * <code>optional string localizedMessage = 14;</code>
       */
      public Builder setLocalizedMessageBytes(
              ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00002000;
        localizedMessage_ = value;
        onChanged();
        return this;
      }

      private Object exceptionClass_ = "";
      /**
       * <code>optional string exceptionClass = 15;</code>
       */
      public boolean hasExceptionClass() {
        return ((bitField0_ & 0x00004000) == 0x00004000);
      }
      /**
       * <code>optional string exceptionClass = 15;</code>
       */
      public String getExceptionClass() {
        // Same lazy decoding as getResourceType.
        Object ref = exceptionClass_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          if (bs.isValidUtf8()) {
            exceptionClass_ = s;
          }
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string exceptionClass = 15;</code>
       */
      public ByteString
      getExceptionClassBytes() {
        Object ref = exceptionClass_;
        if (ref instanceof String) {
          ByteString b =
                  ByteString.copyFromUtf8(
                          (String) ref);
          exceptionClass_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string exceptionClass = 15;</code>
       */
      public Builder setExceptionClass(
              String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        // Builder bit 0x4000 becomes message bit 0x800 in buildPartial.
        bitField0_ |= 0x00004000;
        exceptionClass_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string exceptionClass = 15;</code>
       */
      public Builder clearExceptionClass() {
        bitField0_ = (bitField0_ & ~0x00004000);
        exceptionClass_ = getDefaultInstance().getExceptionClass();
        onChanged();
        return this;
      }
      /**
       * <code>optional string exceptionClass = 15;</code>
       */
      public Builder setExceptionClassBytes(
              ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        bitField0_ |= 0x00004000;
        exceptionClass_ = value;
        onChanged();
        return this;
      }

      private Object errorClass_ = "";
      /**
       * <code>optional string errorClass = 16;</code>
       */
      public boolean hasErrorClass() {
        return ((bitField0_ & 0x00008000) == 0x00008000);
      }
      /**
       * <code>optional string errorClass = 16;</code>
       */
      public String getErrorClass() {
        // Same lazy decoding as getResourceType.
        Object ref = errorClass_;
        if (!(ref instanceof String)) {
          ByteString bs = (ByteString) ref;
          String s = bs.toStringUtf8();
          if (bs.isValidUtf8()) {
            errorClass_ = s;
          }
          return s;
        } else {
          return (String) ref;
        }
      }
      /**
       * <code>optional string errorClass = 16;</code>
       */
      public ByteString
      getErrorClassBytes() {
        Object ref = errorClass_;
        if (ref instanceof String) {
          ByteString b =
                  ByteString.copyFromUtf8(
                          (String) ref);
          errorClass_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string errorClass = 16;</code>
       */
      public Builder setErrorClass(
              String value) {
        if (value == null) {
          throw new NullPointerException();
        }
        // Builder bit 0x8000, the highest builder bit, becomes message bit 0x1000 in buildPartial.
        bitField0_ |= 0x00008000;
        errorClass_ = value;
        onChanged();
        return this;
      }
      /**
       * <code>optional string errorClass = 16;</code>
       */
      public Builder clearErrorClass() {
        bitField0_ = (bitField0_ & ~0x00008000);
        // Restores the default instance's "" and clears presence, so the field is no longer
        // written.
        errorClass_ = getDefaultInstance().getErrorClass();
        onChanged();
        return this;
      }
      /**
       * <code>optional string errorClass = 16;</code>
       */
      public Builder setErrorClassBytes(
              ByteString value) {
        if (value == null) {
          throw new NullPointerException();
        }
        // Stores unchecked bytes, written out as they are and decoded only on a String read.
        bitField0_ |= 0x00008000;
        errorClass_ = value;
        onChanged();
        return this;
      }


      // @@protoc_insertion_point(builder_scope:resource.PBRepresentation)
    }

    static {
      // Creates the shared default message at class load; its initFields pulls in Range's default
      // instance, so Range's static block runs first.
      defaultInstance = new PBRepresentation(true);
      defaultInstance.initFields();
    }

    // @@protoc_insertion_point(class_scope:resource.PBRepresentation)
  }

  /**
   * Descriptor of the outer message, taken in the static block below as the file's first message
   * type.
   */
  private static final Descriptors.Descriptor
          internal_static_resource_PBRepresentation_descriptor;
  /**
   * Accessor table pairing the outer message's field descriptors with accessor names; it is
   * completed on first use by ensureFieldAccessorsInitialized.
   */
  private static
  GeneratedMessage.FieldAccessorTable internal_static_resource_PBRepresentation_fieldAccessorTable;
  private static final Descriptors.Descriptor
          internal_static_resource_PBRepresentation_Range_descriptor;
  private static
  GeneratedMessage.FieldAccessorTable internal_static_resource_PBRepresentation_Range_fieldAccessorTable;
  private static final Descriptors.Descriptor
          internal_static_resource_PBRepresentation_ResponseHeader_descriptor;
  private static
  GeneratedMessage.FieldAccessorTable internal_static_resource_PBRepresentation_ResponseHeader_fieldAccessorTable;

  /**
   * Returns the file descriptor built in the static block below.
   */
  public static Descriptors.FileDescriptor
  getDescriptor() {
    return descriptor;
  }
  private static Descriptors.FileDescriptor
          descriptor;
  static {
    // Serialized description of this file's message types, split into string literals; the runtime
    // parses it into the FileDescriptor, so it has to stay consistent with the field numbers and
    // accessor names used throughout this class.
    String[] descriptorData = {
            "\n\024representation.proto\022\010resource\"\240\004\n\020PBR"
                    + "epresentation\022\024\n\014resourceType\030\001 \002(\t\022\030\n\020ht"
                    + "tpResponseCode\030\002 \001(\005\022\022\n\nerrorCause\030\003 \001(\t"
                    + "\022A\n\016responseHeader\030\004 \003(\0132).resource.PBRep"
                    + "resentation.ResponseHeader\0226\n\014currentRang"
                    + "e\030\005 \001(\0132 .resource.PBRepresentation.Range"
                    + "\022\022\n\ntotalCount\030\006 \001(\003\022\026\n\016representation\030\007"
                    + " \003(\014\022\021\n\terrorCode\030\010 \001(\t\022\023\n\013errorColumn\030\t"
                    + " \003(\t\022\017\n\007hitFrom\030\n \001(\t\022\021\n\ttimeTaken\030\013 \001(\005"
                    + "\022\025\n\rerrorResource\030\014 \001(\t\022\020\n\010response\030\r \001("
                    + "\t\022\030\n\020localizedMessage\030\016 \001(\t\022\026\n\016exceptionC"
                    + "lass\030\017 \001(\t\022\022\n\nerrorClass\030\020 \001(\t\032+\n\005Range\022\r"
                    + "\n\005start\030\001 \002(\005\022\023\n\013noOfResults\030\002 \002(\005\0329\n\016Re"
                    + "sponseHeader\022\022\n\nheaderName\030\001 \002(\t\022\023\n\013head"
                    + "erValue\030\002 \002(\tB(\n\021com.zoho.resourceB\023Repre"
                    + "sentationProto"
    };
    // Callback the runtime invokes with the built descriptor; it stores the root, and returning
    // null means there are no extensions to register.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
            new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
              public ExtensionRegistry assignDescriptors(
                      Descriptors.FileDescriptor root) {
                descriptor = root;
                return null;
              }
            };
    // The empty array says the file depends on no other descriptor files.
    Descriptors.FileDescriptor
            .internalBuildGeneratedFileFrom(descriptorData,
                    new Descriptors.FileDescriptor[] {
                    }, assigner);
    // Index 0 of the file's message types is the outer message.
    internal_static_resource_PBRepresentation_descriptor =
            getDescriptor().getMessageTypes().get(0);
    // Names are matched to the descriptor's fields by position, so this order must follow field
    // numbers 1 through 16, and each name must match a getX/setX method pair.
    internal_static_resource_PBRepresentation_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
            internal_static_resource_PBRepresentation_descriptor,
            new String[] { "ResourceType", "HttpResponseCode", "ErrorCause", "ResponseHeader", "CurrentRange", "TotalCount", "Representation", "ErrorCode", "ErrorColumn", "HitFrom", "TimeTaken", "ErrorResource", "Response", "LocalizedMessage", "ExceptionClass", "ErrorClass", });
    // Nested type index 0 is Range, in the order its declaration appears inside the outer message.
    internal_static_resource_PBRepresentation_Range_descriptor =
            internal_static_resource_PBRepresentation_descriptor.getNestedTypes().get(0);
    internal_static_resource_PBRepresentation_Range_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
            internal_static_resource_PBRepresentation_Range_descriptor,
            new String[] { "Start", "NoOfResults", });
    // Nested type index 1 is ResponseHeader; swapping these indexes would bind each class to the
    // other's descriptor.
    internal_static_resource_PBRepresentation_ResponseHeader_descriptor =
            internal_static_resource_PBRepresentation_descriptor.getNestedTypes().get(1);
    internal_static_resource_PBRepresentation_ResponseHeader_fieldAccessorTable = new
            GeneratedMessage.FieldAccessorTable(
            internal_static_resource_PBRepresentation_ResponseHeader_descriptor,
            new String[] { "HeaderName", "HeaderValue", });
  }

  // @@protoc_insertion_point(outer_class_scope)
}
