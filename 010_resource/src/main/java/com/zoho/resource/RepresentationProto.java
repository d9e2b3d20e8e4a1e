/*
 * Defines a response-like record, PBRepresentation, and its two nested records, Range and
 * ResponseHeader, as protobuf messages: immutable message objects, mutable Builders that assemble
 * them, and PARSER objects that decode the wire format. Bytes are decoded by PARSER into a new
 * Builder through mergeFrom(CodedInputStream), and buildPartial turns that Builder into a message;
 * writeTo and getSerializedSize turn a message back into bytes. Each class tracks which fields are
 * present in an int called bitField0_, and a Builder's bit layout differs from its message's, so
 * buildPartial translates one into the other. String fields are stored as either a String or a
 * ByteString and converted lazily by their getters. The static block at the end fills the
 * descriptor and accessor-table statics, which every getDescriptor and
 * internalGetFieldAccessorTable call reads.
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
import com.zoho.protobuf.GeneratedMessageV3;
import com.zoho.protobuf.Internal;
import com.zoho.protobuf.InvalidProtocolBufferException;
import com.zoho.protobuf.LazyStringArrayList;
import com.zoho.protobuf.LazyStringList;
import com.zoho.protobuf.Message;
import com.zoho.protobuf.MessageOrBuilder;
import com.zoho.protobuf.Parser;
import com.zoho.protobuf.ProtocolStringList;
import com.zoho.protobuf.RepeatedFieldBuilderV3;
import com.zoho.protobuf.SingleFieldBuilderV3;
import com.zoho.protobuf.UninitializedMessageException;
import com.zoho.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

/**
 * Cannot be instantiated, since its only constructor is private. It groups the three message
 * classes with the descriptor statics they all read.
 */
public final class RepresentationProto {
  private RepresentationProto() {}
  /**
   * The body is empty, so nothing is added to the registry. Calling it is harmless.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  /**
   * Casts to the lite registry type and delegates to the empty overload above, so this overload
   * also registers nothing.
   */
  public static void registerAllExtensions(
      ExtensionRegistry registry) {
    registerAllExtensions(
        (ExtensionRegistryLite) registry);
  }
  /**
   * Read-only view that both the message and its Builder implement, so code can read fields from
   * either one without building first. resourceType is the only required field at this level; the
   * nested Range and ResponseHeader add their own required fields, which isInitialized checks.
   */
  public interface PBRepresentationOrBuilder extends
      MessageOrBuilder {

    /**
     * <code>required string resourceType = 1;</code> 
     * @return Whether the resourceType field is set.
     */
    boolean hasResourceType();
    /**
     * <code>required string resourceType = 1;</code> 
     * @return The resourceType.
     */
    java.lang.String getResourceType();
    /**
     * <code>required string resourceType = 1;</code> 
     * @return The bytes for resourceType.
     */
    ByteString
        getResourceTypeBytes();

    /**
     * <code>optional int32 httpResponseCode = 2;</code> 
     * @return Whether the httpResponseCode field is set.
     */
    boolean hasHttpResponseCode();
    /**
     * <code>optional int32 httpResponseCode = 2;</code> 
     * @return The httpResponseCode.
     */
    int getHttpResponseCode();

    /**
     * <code>optional string errorCause = 3;</code> 
     * @return Whether the errorCause field is set.
     */
    boolean hasErrorCause();
    /**
     * <code>optional string errorCause = 3;</code> 
     * @return The errorCause.
     */
    java.lang.String getErrorCause();
    /**
     * <code>optional string errorCause = 3;</code> 
     * @return The bytes for errorCause.
     */
    ByteString
        getErrorCauseBytes();

    /**
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code> 
     */
    java.util.List<PBRepresentation.ResponseHeader> 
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
    java.util.List<? extends PBRepresentation.ResponseHeaderOrBuilder> 
        getResponseHeaderOrBuilderList();
    /**
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code> 
     */
    PBRepresentation.ResponseHeaderOrBuilder getResponseHeaderOrBuilder(
        int index);

    /**
     * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code> 
     * @return Whether the currentRange field is set.
     */
    boolean hasCurrentRange();
    /**
     * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code> 
     * @return The currentRange.
     */
    PBRepresentation.Range getCurrentRange();
    /**
     * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code> 
     */
    PBRepresentation.RangeOrBuilder getCurrentRangeOrBuilder();

    /**
     * <code>optional int64 totalCount = 6;</code> 
     * @return Whether the totalCount field is set.
     */
    boolean hasTotalCount();
    /**
     * <code>optional int64 totalCount = 6;</code> 
     * @return The totalCount.
     */
    long getTotalCount();

    /**
     * <code>repeated bytes representation = 7;</code> 
     * @return A list containing the representation.
     */
    java.util.List<ByteString> getRepresentationList();
    /**
     * <code>repeated bytes representation = 7;</code> 
     * @return The count of representation.
     */
    int getRepresentationCount();
    /**
     * <code>repeated bytes representation = 7;</code> 
     * @param index The index of the element to return.
     * @return The representation at the given index.
     */
    ByteString getRepresentation(int index);

    /**
     * <code>optional string errorCode = 8;</code> 
     * @return Whether the errorCode field is set.
     */
    boolean hasErrorCode();
    /**
     * <code>optional string errorCode = 8;</code> 
     * @return The errorCode.
     */
    java.lang.String getErrorCode();
    /**
     * <code>optional string errorCode = 8;</code> 
     * @return The bytes for errorCode.
     */
    ByteString
        getErrorCodeBytes();

    /**
     * <code>repeated string errorColumn = 9;</code> 
     * @return A list containing the errorColumn.
     */
    java.util.List<java.lang.String>
        getErrorColumnList();
    /**
     * <code>repeated string errorColumn = 9;</code> 
     * @return The count of errorColumn.
     */
    int getErrorColumnCount();
    /**
     * <code>repeated string errorColumn = 9;</code> 
     * @param index The index of the element to return.
     * @return The errorColumn at the given index.
     */
    java.lang.String getErrorColumn(int index);
    /**
     * <code>repeated string errorColumn = 9;</code> 
     * @param index The index of the value to return.
     * @return The bytes of the errorColumn at the given index.
     */
    ByteString
        getErrorColumnBytes(int index);

    /**
     * <code>optional string hitFrom = 10;</code> 
     * @return Whether the hitFrom field is set.
     */
    boolean hasHitFrom();
    /**
     * <code>optional string hitFrom = 10;</code> 
     * @return The hitFrom.
     */
    java.lang.String getHitFrom();
    /**
     * <code>optional string hitFrom = 10;</code> 
     * @return The bytes for hitFrom.
     */
    ByteString
        getHitFromBytes();

    /**
     * <code>optional int32 timeTaken = 11;</code> 
     * @return Whether the timeTaken field is set.
     */
    boolean hasTimeTaken();
    /**
     * <code>optional int32 timeTaken = 11;</code> 
     * @return The timeTaken.
     */
    int getTimeTaken();

    /**
     * <code>optional string errorResource = 12;</code> 
     * @return Whether the errorResource field is set.
     */
    boolean hasErrorResource();
    /**
     * <code>optional string errorResource = 12;</code> 
     * @return The errorResource.
     */
    java.lang.String getErrorResource();
    /**
     * <code>optional string errorResource = 12;</code> 
     * @return The bytes for errorResource.
     */
    ByteString
        getErrorResourceBytes();

    /**
     * <code>optional string response = 13;</code> 
     * @return Whether the response field is set.
     */
    boolean hasResponse();
    /**
     * <code>optional string response = 13;</code> 
     * @return The response.
     */
    java.lang.String getResponse();
    /**
     * <code>optional string response = 13;</code> 
     * @return The bytes for response.
     */
    ByteString
        getResponseBytes();

    /**
     * <code>optional string localizedMessage = 14;</code> 
     * @return Whether the localizedMessage field is set.
     */
    boolean hasLocalizedMessage();
    /**
     * <code>optional string localizedMessage = 14;</code> 
     * @return The localizedMessage.
     */
    java.lang.String getLocalizedMessage();
    /**
     * <code>optional string localizedMessage = 14;</code> 
     * @return The bytes for localizedMessage.
     */
    ByteString
        getLocalizedMessageBytes();

    /**
     * <code>optional string exceptionClass = 15;</code> 
     * @return Whether the exceptionClass field is set.
     */
    boolean hasExceptionClass();
    /**
     * <code>optional string exceptionClass = 15;</code> 
     * @return The exceptionClass.
     */
    java.lang.String getExceptionClass();
    /**
     * <code>optional string exceptionClass = 15;</code> 
     * @return The bytes for exceptionClass.
     */
    ByteString
        getExceptionClassBytes();

    /**
     * <code>optional string errorClass = 16;</code> 
     * @return Whether the errorClass field is set.
     */
    boolean hasErrorClass();
    /**
     * <code>optional string errorClass = 16;</code> 
     * @return The errorClass.
     */
    java.lang.String getErrorClass();
    /**
     * <code>optional string errorClass = 16;</code> 
     * @return The bytes for errorClass.
     */
    ByteString
        getErrorClassBytes();

    /**
     * <code>optional string ids = 17;</code> 
     * @return Whether the ids field is set.
     */
    boolean hasIds();
    /**
     * <code>optional string ids = 17;</code> 
     * @return The ids.
     */
    java.lang.String getIds();
    /**
     * <code>optional string ids = 17;</code> 
     * @return The bytes for ids.
     */
    ByteString
        getIdsBytes();
  }
  /**
   * Protobuf type {@code resource.PBRepresentation}
   */
  public  static final class PBRepresentation extends
      GeneratedMessageV3 implements
      // @@protoc_insertion_point(message_implements:resource.PBRepresentation)
      PBRepresentationOrBuilder {
  /**
   * A fixed serial version of 0 keeps Java serialization of this class stable across recompiles.
   */
  private static final long serialVersionUID = 0L;
    // Use PBRepresentation.newBuilder() to construct.
    private PBRepresentation(GeneratedMessageV3.Builder<?> builder) {
      // Used by Builder.buildPartial. The base constructor takes over the builder's unknown
      // fields, and buildPartial then assigns each declared field directly.
      super(builder);
    }
    /**
     * Creates the empty state used by DEFAULT_INSTANCE and by newInstance. Every string field
     * starts as "" and every repeated field as a shared immutable empty list, so getters never
     * return null even though no presence bit is set.
     */
    private PBRepresentation() {
      resourceType_ = "";
      errorCause_ = "";
      // Collections.emptyList is immutable. A builder replaces it with its own ArrayList copy
      // before adding anything, through ensureResponseHeaderIsMutable.
      responseHeader_ = java.util.Collections.emptyList();
      representation_ = java.util.Collections.emptyList();
      errorCode_ = "";
      // The shared empty LazyStringList. Like the other empty lists, it is never written to in
      // place; ensureErrorColumnIsMutable copies it first.
      errorColumn_ = LazyStringArrayList.EMPTY;
      hitFrom_ = "";
      errorResource_ = "";
      response_ = "";
      localizedMessage_ = "";
      exceptionClass_ = "";
      errorClass_ = "";
      ids_ = "";
    }

    /**
     * The base message class calls this hook to get a fresh, empty PBRepresentation; the parameter
     * only marks the call as internal.
     */
    @Override
    @SuppressWarnings({"unused"})
    protected Object newInstance(
        UnusedPrivateParameter unused) {
      return new PBRepresentation();
    }

    /**
     * Holds fields read from the wire whose numbers this message does not declare. writeTo emits
     * them again at the end, so they survive a parse-then-serialize round trip.
     */
    @Override
    public final UnknownFieldSet
    getUnknownFields() {
      return this.unknownFields;
    }
    /**
     * Returns the message descriptor that the static block of RepresentationProto fills. Referring
     * to it triggers that outer class's initialization if it has not run yet.
     */
    public static final Descriptors.Descriptor
        getDescriptor() {
      return RepresentationProto.internal_static_resource_PBRepresentation_descriptor;
    }

    /**
     * Binds the shared reflective accessor table to this class and its Builder the first time it
     * is needed, and reuses that binding afterwards. Reflective calls such as setField and
     * getField on the base classes go through it.
     */
    @Override
    protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return RepresentationProto.internal_static_resource_PBRepresentation_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              PBRepresentation.class, PBRepresentation.Builder.class);
    }

    /**
     * Protobuf type {@code resource.PBRepresentation.Range}
     */
    public static final class Range extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:resource.PBRepresentation.Range)
        RangeOrBuilder {
    /**
     * A fixed serial version of 0 keeps Java serialization of Range stable.
     */
    private static final long serialVersionUID = 0L;
      // Use Range.newBuilder() to construct.
      private Range(GeneratedMessageV3.Builder<?> builder) {
        // Called only by Range.Builder.buildPartial, which then copies start_ and noOfResults_ and
        // the presence bits itself.
        super(builder);
      }
      /**
       * Leaves start_ and noOfResults_ at the Java default of 0 with no presence bits set. This is
       * the state of DEFAULT_INSTANCE, so the default Range fails isInitialized.
       */
      private Range() {
      }

      /**
       * Gives the base class a new empty Range when it needs one reflectively.
       */
      @Override
      @SuppressWarnings({"unused"})
      protected Object newInstance(
          UnusedPrivateParameter unused) {
        return new Range();
      }

      /**
       * Keeps unrecognised fields from the wire so writeTo can write them back unchanged.
       */
      @Override
      public final UnknownFieldSet
      getUnknownFields() {
        return this.unknownFields;
      }
      /**
       * Reads the nested descriptor that the outer static block takes from the parent descriptor
       * at nested index 0.
       */
      public static final Descriptors.Descriptor
          getDescriptor() {
        return RepresentationProto.internal_static_resource_PBRepresentation_Range_descriptor;
      }

      /**
       * Binds the Range accessor table, whose names are Start and NoOfResults, to this class and
       * its Builder on first use.
       */
      @Override
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return RepresentationProto.internal_static_resource_PBRepresentation_Range_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                Range.class, Range.Builder.class);
      }

      /**
       * Presence bits for a built Range: 0x1 means start was set and 0x2 means noOfResults was
       * set. A bit can be set while the value is 0, which getStart alone cannot show.
       */
      private int bitField0_;
      /**
       * Used by hashCode to mix the field number into the hash before the value.
       */
      public static final int START_FIELD_NUMBER = 1;
      private int start_;
      /**
       * <code>required int32 start = 1;</code> 
       * @return Whether the start field is set.
       */
      @Override
      public boolean hasStart() {
        // Reports presence from bit 0x1. It is true even for an explicit 0, which lets callers
        // tell a set 0 from an absent field.
        return ((bitField0_ & 0x00000001) != 0);
      }
      /**
       * <code>required int32 start = 1;</code> 
       * @return The start.
       */
      @Override
      public int getStart() {
        // Returns 0 when start was never set; check hasStart to distinguish that case.
        return start_;
      }

      /**
       * Field number 2, used by hashCode for noOfResults.
       */
      public static final int NOOFRESULTS_FIELD_NUMBER = 2;
      private int noOfResults_;
      /**
       * <code>required int32 noOfResults = 2;</code> 
       * @return Whether the noOfResults field is set.
       */
      @Override
      public boolean hasNoOfResults() {
        // Reports presence from bit 0x2, independently of the value held.
        return ((bitField0_ & 0x00000002) != 0);
      }
      /**
       * <code>required int32 noOfResults = 2;</code> 
       * @return The noOfResults.
       */
      @Override
      public int getNoOfResults() {
        // Returns 0 when absent, like getStart.
        return noOfResults_;
      }

      /**
       * Cache for isInitialized: -1 means not yet checked, 0 means a required field is missing,
       * and 1 means complete. Caching is possible because a built Range never changes.
       */
      private byte memoizedIsInitialized = -1;
      /**
       * Both fields are required. For example, a Range with only start=5 set returns false here,
       * and Builder.build() on the same values would throw.
       */
      @Override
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
       * Writes only present fields, in field-number order, followed by unknown fields. A Range
       * missing a required field is still written, because this method does not check
       * isInitialized.
       */
      @Override
      public void writeTo(CodedOutputStream output)
                          throws IOException {
        if (((bitField0_ & 0x00000001) != 0)) {
          // The value is written as a varint, so a negative start is sign-extended and takes ten
          // bytes on the wire.
          output.writeInt32(1, start_);
        }
        if (((bitField0_ & 0x00000002) != 0)) {
          output.writeInt32(2, noOfResults_);
        }
        getUnknownFields().writeTo(output);
      }

      /**
       * Sums tag and value bytes for each present field plus the unknown fields, and caches the
       * total in memoizedSize, where -1 means not yet computed. For example, start=5 and
       * noOfResults=10 each cost one tag byte and one value byte, giving 4.
       */
      @Override
      public int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) != 0)) {
          size += CodedOutputStream
            .computeInt32Size(1, start_);
        }
        if (((bitField0_ & 0x00000002) != 0)) {
          size += CodedOutputStream
            .computeInt32Size(2, noOfResults_);
        }
        // Unknown fields are counted too, since writeTo emits them.
        size += getUnknownFields().getSerializedSize();
        memoizedSize = size;
        return size;
      }

      /**
       * Compares presence first and then values, so a Range with start explicitly set to 0 is not
       * equal to one where start is absent. Objects of another class are handed to the base
       * equals.
       */
      @Override
      public boolean equals(final Object obj) {
        if (obj == this) {
         return true;
        }
        if (!(obj instanceof Range)) {
          return super.equals(obj);
        }
        Range other = (Range) obj;

        if (hasStart() != other.hasStart()) return false;
        if (hasStart()) {
          if (getStart()
              != other.getStart()) return false;
        }
        if (hasNoOfResults() != other.hasNoOfResults()) return false;
        if (hasNoOfResults()) {
          if (getNoOfResults()
              != other.getNoOfResults()) return false;
        }
        // Two Ranges with the same declared fields but different unknown fields are not equal.
        if (!getUnknownFields().equals(other.getUnknownFields())) return false;
        return true;
      }

      /**
       * Starts from 41, mixes in the descriptor's hash, then for each present field its field
       * number (times 37) and value (times 53), and finally the unknown fields (times 29). The
       * result is cached in memoizedHashCode. Only present fields contribute, which matches how
       * equals treats presence.
       */
      @Override
      public int hashCode() {
        if (memoizedHashCode != 0) {
          return memoizedHashCode;
        }
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        if (hasStart()) {
          hash = (37 * hash) + START_FIELD_NUMBER;
          hash = (53 * hash) + getStart();
        }
        if (hasNoOfResults()) {
          hash = (37 * hash) + NOOFRESULTS_FIELD_NUMBER;
          hash = (53 * hash) + getNoOfResults();
        }
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
      }

      /**
       * Every parseFrom overload delegates to PARSER. The in-memory overloads report malformed or
       * truncated input as InvalidProtocolBufferException.
       */
      public static Range parseFrom(
          ByteBuffer data)
          throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
      }
      public static Range parseFrom(
          ByteBuffer data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
      }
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
       * parseWithIOException surfaces a failure of the underlying stream as a plain IOException
       * rather than a protocol exception.
       */
      public static Range parseFrom(InputStream input)
          throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }
      public static Range parseFrom(
          InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }
      /**
       * Reads a varint length prefix first and then exactly that many bytes, so several Ranges can
       * be stored back to back on one stream.
       */
      public static Range parseDelimitedFrom(InputStream input)
          throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }

      public static Range parseDelimitedFrom(
          InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }
      /**
       * Reads from a CodedInputStream the caller already holds, so the caller controls its limits
       * and position.
       */
      public static Range parseFrom(
          CodedInputStream input)
          throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }
      public static Range parseFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      /**
       * Lets generic code obtain a Range builder from an instance without knowing the concrete
       * type.
       */
      @Override
      public Builder newBuilderForType() { return newBuilder(); }
      /**
       * Goes through toBuilder on DEFAULT_INSTANCE, which takes the cheap path and returns an
       * empty Builder without merging anything.
       */
      public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
      }
      /**
       * Copies every present field of prototype into a fresh builder. Later changes to that
       * builder do not affect prototype.
       */
      public static Builder newBuilder(Range prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }
      /**
       * The identity check against DEFAULT_INSTANCE skips a merge that would copy nothing.
       */
      @Override
      public Builder toBuilder() {
        return this == DEFAULT_INSTANCE
            ? new Builder() : new Builder().mergeFrom(this);
      }

      /**
       * Used when this Range is edited as the currentRange of a PBRepresentation builder. The
       * parent reference lets the nested builder tell the outer builder about changes.
       */
      @Override
      protected Builder newBuilderForType(
          BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
      }
      /**
       * Protobuf type {@code resource.PBRepresentation.Range}
       */
      public static final class Builder extends
          GeneratedMessageV3.Builder<Builder> implements
          // @@protoc_insertion_point(builder_implements:resource.PBRepresentation.Range)
          RangeOrBuilder {
        /**
         * The same descriptor as Range.getDescriptor, exposed on the builder type.
         */
        public static final Descriptors.Descriptor
            getDescriptor() {
          return RepresentationProto.internal_static_resource_PBRepresentation_Range_descriptor;
        }

        /**
         * Shares the Range accessor table with the message class, so reflective edits on the
         * builder use the same field names.
         */
        @Override
        protected FieldAccessorTable
            internalGetFieldAccessorTable() {
          return RepresentationProto.internal_static_resource_PBRepresentation_Range_fieldAccessorTable
              .ensureFieldAccessorsInitialized(
                  Range.class, Range.Builder.class);
        }

        // Construct using com.zoho.resource.RepresentationProto.PBRepresentation.Range.newBuilder()
        private Builder() {

        }

        /**
         * Attaches the builder to a parent builder; otherwise it behaves like the no-argument
         * constructor.
         */
        private Builder(
            BuilderParent parent) {
          super(parent);

        }
        /**
         * super.clear() drops unknown fields. Both values go back to 0 and both presence bits are
         * cleared, so the builder is in its initial state again.
         */
        @Override
        public Builder clear() {
          super.clear();
          start_ = 0;
          bitField0_ = (bitField0_ & ~0x00000001);
          noOfResults_ = 0;
          bitField0_ = (bitField0_ & ~0x00000002);
          return this;
        }

        @Override
        public Descriptors.Descriptor
            getDescriptorForType() {
          // Used by the reflective base builder to find which fields it may set.
          return RepresentationProto.internal_static_resource_PBRepresentation_Range_descriptor;
        }

        @Override
        public Range getDefaultInstanceForType() {
          // The shared default Range serves as the type's prototype for generic code.
          return Range.getDefaultInstance();
        }

        /**
         * Throws UninitializedMessageException when start or noOfResults is missing. Use
         * buildPartial to get an incomplete Range instead.
         */
        @Override
        public Range build() {
          Range result = buildPartial();
          if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
          }
          return result;
        }

        /**
         * Copies a value only when its presence bit is set; otherwise the new Range keeps the Java
         * default of 0. For Range, the builder bits map one to one onto the message bits: 0x1 for
         * start and 0x2 for noOfResults.
         */
        @Override
        public Range buildPartial() {
          Range result = new Range(this);
          int from_bitField0_ = bitField0_;
          int to_bitField0_ = 0;
          if (((from_bitField0_ & 0x00000001) != 0)) {
            result.start_ = start_;
            to_bitField0_ |= 0x00000001;
          }
          if (((from_bitField0_ & 0x00000002) != 0)) {
            result.noOfResults_ = noOfResults_;
            to_bitField0_ |= 0x00000002;
          }
          // Only the bits copied above are set in the result, so presence in the built Range
          // matches presence in the builder.
          result.bitField0_ = to_bitField0_;
          // Lets the base builder record that a message was built from it, so a later edit
          // notifies a parent builder again.
          onBuilt();
          return result;
        }

        /**
         * Returns an independent builder with the same fields and bits, through the base class.
         */
        @Override
        public Builder clone() {
          return super.clone();
        }
        /**
         * The reflective setters defer to the base builder, which routes them through the accessor
         * table to the typed setters below.
         */
        @Override
        public Builder setField(
            Descriptors.FieldDescriptor field,
            Object value) {
          return super.setField(field, value);
        }
        @Override
        public Builder clearField(
            Descriptors.FieldDescriptor field) {
          return super.clearField(field);
        }
        @Override
        public Builder clearOneof(
            Descriptors.OneofDescriptor oneof) {
          return super.clearOneof(oneof);
        }
        @Override
        public Builder setRepeatedField(
            Descriptors.FieldDescriptor field,
            int index, Object value) {
          return super.setRepeatedField(field, index, value);
        }
        @Override
        public Builder addRepeatedField(
            Descriptors.FieldDescriptor field,
            Object value) {
          return super.addRepeatedField(field, value);
        }
        /**
         * Takes the typed path when other is a Range; for any other message type it falls back to
         * the reflective, field-by-field merge of the base class.
         */
        @Override
        public Builder mergeFrom(Message other) {
          if (other instanceof Range) {
            return mergeFrom((Range)other);
          } else {
            super.mergeFrom(other);
            return this;
          }
        }

        /**
         * Copies only the fields present in other and overwrites ours; fields absent in other are
         * left unchanged. For example, a builder holding start=1 and noOfResults=10, merged with a
         * Range holding only start=7, ends with start=7 and noOfResults=10.
         */
        public Builder mergeFrom(Range other) {
          // The default instance has nothing set, so merging it would change nothing; returning
          // early also skips the change notification.
          if (other == Range.getDefaultInstance()) return this;
          if (other.hasStart()) {
            setStart(other.getStart());
          }
          if (other.hasNoOfResults()) {
            setNoOfResults(other.getNoOfResults());
          }
          // Unknown fields from other are merged in as well, so they are not lost.
          this.mergeUnknownFields(other.getUnknownFields());
          onChanged();
          return this;
        }

        /**
         * Unlike the message version, this is not cached, because a builder can still change
         * between calls.
         */
        @Override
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
         * Reads tags until the end of input (tag 0) or an end-group tag. A tag is the field number
         * shifted left by three bits and OR'ed with the wire type, so 8 is field 1 and 16 is field
         * 2, both varints. A field that appears twice keeps the last value read.
         */
        @Override
        public Builder mergeFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
          // A null registry is rejected up front rather than failing later, when an unknown field
          // would have been parsed with it.
          if (extensionRegistry == null) {
            throw new NullPointerException();
          }
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                case 8: {
                  // Reading a value and setting the presence bit together means a start of 0 on
                  // the wire still counts as present.
                  start_ = input.readInt32();
                  bitField0_ |= 0x00000001;
                  break;
                } // case 8
                case 16: {
                  noOfResults_ = input.readInt32();
                  bitField0_ |= 0x00000002;
                  break;
                } // case 16
                // Unknown or wrongly typed tags are stored in the unknown-field set.
                // parseUnknownField returns false only for an end-group tag, which ends this
                // message.
                default: {
                  if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                    done = true; // was an endgroup tag
                  }
                  break;
                } // default:
              } // switch (tag)
            } // while (!done)
          } catch (InvalidProtocolBufferException e) {
            // When the parse failure was caused by an I/O error, unwrapIOException rethrows that
            // IOException instead.
            throw e.unwrapIOException();
          } finally {
            // Runs even when parsing fails, so a parent builder is told about whatever fields were
            // read before the error.
            onChanged();
          } // finally
          return this;
        }
        /**
         * Builder-side presence bits, using the same layout as the message: 0x1 for start and 0x2
         * for noOfResults.
         */
        private int bitField0_;

        /**
         * Holds the value even while its bit is clear; buildPartial ignores it in that case.
         */
        private int start_ ;
        /**
         * <code>required int32 start = 1;</code> 
         * @return Whether the start field is set.
         */
        @Override
        public boolean hasStart() {
          return ((bitField0_ & 0x00000001) != 0);
        }
        /**
         * <code>required int32 start = 1;</code> 
         * @return The start.
         */
        @Override
        public int getStart() {
          return start_;
        }
        /**
         * <code>required int32 start = 1;</code> 
         * @param value The start to set.
         * @return This builder for chaining.
         */
        public Builder setStart(int value) {

          // Any int is accepted, including 0 and negative values; setting it marks the field
          // present.
          start_ = value;
          bitField0_ |= 0x00000001;
          // Notifies a parent builder, if any, that this nested range changed.
          onChanged();
          return this;
        }
        /**
         * <code>required int32 start = 1;</code> 
         * @return This builder for chaining.
         */
        public Builder clearStart() {
          // Clears the bit and resets the value to 0, so hasStart becomes false and build() would
          // throw again.
          bitField0_ = (bitField0_ & ~0x00000001);
          start_ = 0;
          onChanged();
          return this;
        }

        private int noOfResults_ ;
        /**
         * <code>required int32 noOfResults = 2;</code> 
         * @return Whether the noOfResults field is set.
         */
        @Override
        public boolean hasNoOfResults() {
          return ((bitField0_ & 0x00000002) != 0);
        }
        /**
         * <code>required int32 noOfResults = 2;</code> 
         * @return The noOfResults.
         */
        @Override
        public int getNoOfResults() {
          return noOfResults_;
        }
        /**
         * <code>required int32 noOfResults = 2;</code> 
         * @param value The noOfResults to set.
         * @return This builder for chaining.
         */
        public Builder setNoOfResults(int value) {

          // Any int is accepted, including values that are negative or zero.
          noOfResults_ = value;
          bitField0_ |= 0x00000002;
          onChanged();
          return this;
        }
        /**
         * <code>required int32 noOfResults = 2;</code> 
         * @return This builder for chaining.
         */
        public Builder clearNoOfResults() {
          // Clears presence and resets the value to 0; build() fails until noOfResults is set
          // again.
          bitField0_ = (bitField0_ & ~0x00000002);
          noOfResults_ = 0;
          onChanged();
          return this;
        }
        /**
         * Replaces the whole unknown-field set rather than merging into it.
         */
        @Override
        public final Builder setUnknownFields(
            final UnknownFieldSet unknownFields) {
          return super.setUnknownFields(unknownFields);
        }

        /**
         * Adds to the unknown fields already held; entries with the same field number are combined
         * by the base class.
         */
        @Override
        public final Builder mergeUnknownFields(
            final UnknownFieldSet unknownFields) {
          return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:resource.PBRepresentation.Range)
      }

      // @@protoc_insertion_point(class_scope:resource.PBRepresentation.Range)
      private static final Range DEFAULT_INSTANCE;
      static {
        // The single shared empty Range. PBRepresentation.getCurrentRange returns it when no range
        // is set, and toBuilder and mergeFrom compare against it by identity.
        DEFAULT_INSTANCE = new Range();
      }

      public static Range getDefaultInstance() {
        return DEFAULT_INSTANCE;
      }

      /**
       * Decodes by merging input into a new builder and returning buildPartial, so this step
       * itself does not check required fields. On any failure, the thrown exception carries the
       * partly filled Range, which the caller can read from the exception.
       */
      @Deprecated public static final Parser<Range>
          PARSER = new AbstractParser<Range>() {
        @Override
        public Range parsePartialFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
          Builder builder = newBuilder();
          try {
            // An IOException from the stream and a protocol error are caught separately below;
            // each one is rethrown as InvalidProtocolBufferException carrying the partial message.
            builder.mergeFrom(input, extensionRegistry);
          } catch (InvalidProtocolBufferException e) {
            throw e.setUnfinishedMessage(builder.buildPartial());
          } catch (UninitializedMessageException e) {
            // A nested required-field failure is turned into a protocol exception, so callers
            // handle one exception type.
            throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
          } catch (IOException e) {
            throw new InvalidProtocolBufferException(e)
                .setUnfinishedMessage(builder.buildPartial());
          }
          // Returns buildPartial rather than build, so a Range missing start or noOfResults can
          // come out of this step.
          return builder.buildPartial();
        }
      };

      /**
       * The preferred way to reach PARSER from outside.
       */
      public static Parser<Range> parser() {
        return PARSER;
      }

      /**
       * Lets generic code find the parser for a Range instance it already holds.
       */
      @Override
      public Parser<Range> getParserForType() {
        return PARSER;
      }

      @Override
      public Range getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
      }

    }

    /**
     * Protobuf type {@code resource.PBRepresentation.ResponseHeader}
     */
    public static final class ResponseHeader extends
        GeneratedMessageV3 implements
        // @@protoc_insertion_point(message_implements:resource.PBRepresentation.ResponseHeader)
        ResponseHeaderOrBuilder {
    /**
     * A fixed serial version of 0 for Java serialization of ResponseHeader.
     */
    private static final long serialVersionUID = 0L;
      // Use ResponseHeader.newBuilder() to construct.
      private ResponseHeader(GeneratedMessageV3.Builder<?> builder) {
        // Called from ResponseHeader.Builder.buildPartial, which then copies both string fields
        // and the bits.
        super(builder);
      }
      /**
       * Both strings start as "" with no presence bits, so the default instance fails
       * isInitialized.
       */
      private ResponseHeader() {
        headerName_ = "";
        headerValue_ = "";
      }

      @Override
      @SuppressWarnings({"unused"})
      protected Object newInstance(
          UnusedPrivateParameter unused) {
        // Gives the base class a new empty ResponseHeader.
        return new ResponseHeader();
      }

      @Override
      public final UnknownFieldSet
      getUnknownFields() {
        // Keeps unrecognised wire fields so they are written back unchanged.
        return this.unknownFields;
      }
      public static final Descriptors.Descriptor
          getDescriptor() {
        // The outer static block takes this from the parent descriptor at nested index 1.
        return RepresentationProto.internal_static_resource_PBRepresentation_ResponseHeader_descriptor;
      }

      @Override
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        // The ResponseHeader accessor table, with the names HeaderName and HeaderValue, bound on
        // first use.
        return RepresentationProto.internal_static_resource_PBRepresentation_ResponseHeader_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                ResponseHeader.class, ResponseHeader.Builder.class);
      }

      /**
       * Presence bits: 0x1 means headerName was set and 0x2 means headerValue was set.
       */
      private int bitField0_;
      public static final int HEADERNAME_FIELD_NUMBER = 1;
      /**
       * Holds either a String or a ByteString of UTF-8 bytes as read from the wire. It is volatile
       * so that a conversion cached by one thread is seen whole by another.
       */
      private volatile Object headerName_;
      /**
       * <code>required string headerName = 1;</code> 
       * @return Whether the headerName field is set.
       */
      @Override
      public boolean hasHeaderName() {
        return ((bitField0_ & 0x00000001) != 0);
      }
      /**
       * <code>required string headerName = 1;</code> 
       * @return The headerName.
       */
      @Override
      public java.lang.String getHeaderName() {
        // Decodes on the first call when the field holds bytes. The String is cached in the field
        // only if the bytes are valid UTF-8; for invalid bytes every call decodes again, so
        // getHeaderNameBytes still returns the exact original bytes.
        Object ref = headerName_;
        if (ref instanceof java.lang.String) {
          return (java.lang.String) ref;
        } else {
          ByteString bs = 
              (ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          if (bs.isValidUtf8()) {
            headerName_ = s;
          }
          return s;
        }
      }
      /**
       * <code>required string headerName = 1;</code> 
       * @return The bytes for headerName.
       */
      @Override
      public ByteString
          getHeaderNameBytes() {
        // Encodes a held String once and caches the ByteString in its place; a later getHeaderName
        // call decodes it back.
        Object ref = headerName_;
        if (ref instanceof java.lang.String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          headerName_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }

      public static final int HEADERVALUE_FIELD_NUMBER = 2;
      /**
       * Same String-or-ByteString scheme as headerName_, with presence bit 0x2.
       */
      private volatile Object headerValue_;
      /**
       * <code>required string headerValue = 2;</code> 
       * @return Whether the headerValue field is set.
       */
      @Override
      public boolean hasHeaderValue() {
        return ((bitField0_ & 0x00000002) != 0);
      }
      /**
       * <code>required string headerValue = 2;</code> 
       * @return The headerValue.
       */
      @Override
      public java.lang.String getHeaderValue() {
        // Decodes lazily and caches only valid UTF-8, like getHeaderName.
        Object ref = headerValue_;
        if (ref instanceof java.lang.String) {
          return (java.lang.String) ref;
        } else {
          ByteString bs = 
              (ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          if (bs.isValidUtf8()) {
            headerValue_ = s;
          }
          return s;
        }
      }
      /**
       * <code>required string headerValue = 2;</code> 
       * @return The bytes for headerValue.
       */
      @Override
      public ByteString
          getHeaderValueBytes() {
        // Encodes and caches the bytes form, which is what writeTo ultimately needs.
        Object ref = headerValue_;
        if (ref instanceof java.lang.String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          headerValue_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }

      /**
       * Cache for isInitialized: -1 means not checked, 0 means incomplete, and 1 means complete.
       */
      private byte memoizedIsInitialized = -1;
      /**
       * Both headerName and headerValue are required. An empty string set through a setter still
       * counts, because only the presence bits are checked.
       */
      @Override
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
       * writeString accepts either stored form: it writes bytes as they are and encodes a String
       * first. Absent fields are skipped.
       */
      @Override
      public void writeTo(CodedOutputStream output)
                          throws IOException {
        if (((bitField0_ & 0x00000001) != 0)) {
          GeneratedMessageV3.writeString(output, 1, headerName_);
        }
        if (((bitField0_ & 0x00000002) != 0)) {
          GeneratedMessageV3.writeString(output, 2, headerValue_);
        }
        getUnknownFields().writeTo(output);
      }

      /**
       * Each present string costs one tag byte, a varint length and the UTF-8 bytes. For example,
       * headerName "Accept" costs 1 + 1 + 6 = 8 bytes; the total is cached in memoizedSize.
       */
      @Override
      public int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) return size;

        size = 0;
        if (((bitField0_ & 0x00000001) != 0)) {
          size += GeneratedMessageV3.computeStringSize(1, headerName_);
        }
        if (((bitField0_ & 0x00000002) != 0)) {
          size += GeneratedMessageV3.computeStringSize(2, headerValue_);
        }
        size += getUnknownFields().getSerializedSize();
        memoizedSize = size;
        return size;
      }

      /**
       * Compares decoded Strings, so a header held as a String and one held as bytes with the same
       * text are equal. Presence must also match.
       */
      @Override
      public boolean equals(final Object obj) {
        if (obj == this) {
         return true;
        }
        if (!(obj instanceof ResponseHeader)) {
          return super.equals(obj);
        }
        ResponseHeader other = (ResponseHeader) obj;

        if (hasHeaderName() != other.hasHeaderName()) return false;
        if (hasHeaderName()) {
          if (!getHeaderName()
              .equals(other.getHeaderName())) return false;
        }
        if (hasHeaderValue() != other.hasHeaderValue()) return false;
        if (hasHeaderValue()) {
          if (!getHeaderValue()
              .equals(other.getHeaderValue())) return false;
        }
        if (!getUnknownFields().equals(other.getUnknownFields())) return false;
        return true;
      }

      /**
       * Uses String.hashCode of the decoded values, which keeps the hash consistent with equals
       * whatever form each field is stored in.
       */
      @Override
      public int hashCode() {
        if (memoizedHashCode != 0) {
          return memoizedHashCode;
        }
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        if (hasHeaderName()) {
          hash = (37 * hash) + HEADERNAME_FIELD_NUMBER;
          hash = (53 * hash) + getHeaderName().hashCode();
        }
        if (hasHeaderValue()) {
          hash = (37 * hash) + HEADERVALUE_FIELD_NUMBER;
          hash = (53 * hash) + getHeaderValue().hashCode();
        }
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
      }

      /**
       * All parse entry points go through PARSER; the in-memory ones throw
       * InvalidProtocolBufferException on malformed input.
       */
      public static ResponseHeader parseFrom(
          ByteBuffer data)
          throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
      }
      public static ResponseHeader parseFrom(
          ByteBuffer data,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
      }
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
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }
      public static ResponseHeader parseFrom(
          InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }
      /**
       * Expects a varint length prefix before the message bytes, for several headers stored back
       * to back on one stream.
       */
      public static ResponseHeader parseDelimitedFrom(InputStream input)
          throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
      }

      public static ResponseHeader parseDelimitedFrom(
          InputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
      }
      public static ResponseHeader parseFrom(
          CodedInputStream input)
          throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input);
      }
      public static ResponseHeader parseFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
      }

      @Override
      public Builder newBuilderForType() { return newBuilder(); }
      /**
       * Starts from DEFAULT_INSTANCE through toBuilder, which yields an empty Builder.
       */
      public static Builder newBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
      }
      /**
       * Copies the present fields of prototype into a new builder.
       */
      public static Builder newBuilder(ResponseHeader prototype) {
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
      }
      @Override
      public Builder toBuilder() {
        // The identity check avoids merging the empty default instance.
        return this == DEFAULT_INSTANCE
            ? new Builder() : new Builder().mergeFrom(this);
      }

      /**
       * Used when this header is edited inside the responseHeader field builder of a
       * PBRepresentation.Builder.
       */
      @Override
      protected Builder newBuilderForType(
          BuilderParent parent) {
        Builder builder = new Builder(parent);
        return builder;
      }
      /**
       * Protobuf type {@code resource.PBRepresentation.ResponseHeader}
       */
      public static final class Builder extends
          GeneratedMessageV3.Builder<Builder> implements
          // @@protoc_insertion_point(builder_implements:resource.PBRepresentation.ResponseHeader)
          ResponseHeaderOrBuilder {
        /**
         * Same descriptor as ResponseHeader.getDescriptor, exposed on the builder.
         */
        public static final Descriptors.Descriptor
            getDescriptor() {
          return RepresentationProto.internal_static_resource_PBRepresentation_ResponseHeader_descriptor;
        }

        @Override
        protected FieldAccessorTable
            internalGetFieldAccessorTable() {
          return RepresentationProto.internal_static_resource_PBRepresentation_ResponseHeader_fieldAccessorTable
              .ensureFieldAccessorsInitialized(
                  ResponseHeader.class, ResponseHeader.Builder.class);
        }

        // Construct using com.zoho.resource.RepresentationProto.PBRepresentation.ResponseHeader.newBuilder()
        private Builder() {

        }

        private Builder(
            BuilderParent parent) {
          // Registers the parent so that onChanged can notify it.
          super(parent);

        }
        /**
         * Both strings go back to "" and both bits are cleared; super.clear() drops unknown
         * fields.
         */
        @Override
        public Builder clear() {
          super.clear();
          headerName_ = "";
          bitField0_ = (bitField0_ & ~0x00000001);
          headerValue_ = "";
          bitField0_ = (bitField0_ & ~0x00000002);
          return this;
        }

        @Override
        public Descriptors.Descriptor
            getDescriptorForType() {
          return RepresentationProto.internal_static_resource_PBRepresentation_ResponseHeader_descriptor;
        }

        @Override
        public ResponseHeader getDefaultInstanceForType() {
          return ResponseHeader.getDefaultInstance();
        }

        /**
         * Throws UninitializedMessageException if headerName or headerValue is missing.
         */
        @Override
        public ResponseHeader build() {
          ResponseHeader result = buildPartial();
          if (!result.isInitialized()) {
            throw newUninitializedMessageException(result);
          }
          return result;
        }

        /**
         * The string fields are copied even when their bit is clear, because an unset field still
         * holds the default "" and only the bit decides presence. The stored form, String or
         * ByteString, is passed on without conversion.
         */
        @Override
        public ResponseHeader buildPartial() {
          ResponseHeader result = new ResponseHeader(this);
          int from_bitField0_ = bitField0_;
          int to_bitField0_ = 0;
          if (((from_bitField0_ & 0x00000001) != 0)) {
            to_bitField0_ |= 0x00000001;
          }
          result.headerName_ = headerName_;
          if (((from_bitField0_ & 0x00000002) != 0)) {
            to_bitField0_ |= 0x00000002;
          }
          result.headerValue_ = headerValue_;
          // The bits map one to one: builder 0x1 becomes message 0x1 and 0x2 becomes 0x2.
          result.bitField0_ = to_bitField0_;
          onBuilt();
          return result;
        }

        @Override
        public Builder clone() {
          return super.clone();
        }
        @Override
        public Builder setField(
            Descriptors.FieldDescriptor field,
            Object value) {
          return super.setField(field, value);
        }
        @Override
        public Builder clearField(
            Descriptors.FieldDescriptor field) {
          return super.clearField(field);
        }
        @Override
        public Builder clearOneof(
            Descriptors.OneofDescriptor oneof) {
          return super.clearOneof(oneof);
        }
        @Override
        public Builder setRepeatedField(
            Descriptors.FieldDescriptor field,
            int index, Object value) {
          return super.setRepeatedField(field, index, value);
        }
        @Override
        public Builder addRepeatedField(
            Descriptors.FieldDescriptor field,
            Object value) {
          return super.addRepeatedField(field, value);
        }
        /**
         * Takes the typed merge for a ResponseHeader; for any other message type it uses the
         * reflective merge of the base class.
         */
        @Override
        public Builder mergeFrom(Message other) {
          if (other instanceof ResponseHeader) {
            return mergeFrom((ResponseHeader)other);
          } else {
            super.mergeFrom(other);
            return this;
          }
        }

        /**
         * Copies the raw stored object rather than calling the getter, so no UTF-8 decoding
         * happens. Each value present in other replaces ours.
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
          // Unknown fields of other are carried over as well.
          this.mergeUnknownFields(other.getUnknownFields());
          onChanged();
          return this;
        }

        /**
         * Not cached, since the builder may still change.
         */
        @Override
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
         * Tag 10 is field 1 and tag 18 is field 2, both length-delimited. The raw bytes are stored
         * without a UTF-8 check; decoding is left to the getters.
         */
        @Override
        public Builder mergeFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
          // Rejects a null registry before reading anything.
          if (extensionRegistry == null) {
            throw new NullPointerException();
          }
          try {
            boolean done = false;
            while (!done) {
              int tag = input.readTag();
              switch (tag) {
                case 0:
                  done = true;
                  break;
                case 10: {
                  headerName_ = input.readBytes();
                  bitField0_ |= 0x00000001;
                  break;
                } // case 10
                case 18: {
                  headerValue_ = input.readBytes();
                  bitField0_ |= 0x00000002;
                  break;
                } // case 18
                // Any other tag is kept as an unknown field; an end-group tag ends the loop.
                default: {
                  if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                    done = true; // was an endgroup tag
                  }
                  break;
                } // default:
              } // switch (tag)
            } // while (!done)
          } catch (InvalidProtocolBufferException e) {
            // When the failure came from the stream, the underlying IOException is rethrown.
            throw e.unwrapIOException();
          } finally {
            // Runs even on failure, so a parent builder learns of the fields read so far.
            onChanged();
          } // finally
          return this;
        }
        /**
         * Builder presence bits with the same layout as the message: 0x1 for headerName and 0x2
         * for headerValue.
         */
        private int bitField0_;

        /**
         * Starts as "", the same default the message uses.
         */
        private Object headerName_ = "";
        /**
         * <code>required string headerName = 1;</code> 
         * @return Whether the headerName field is set.
         */
        public boolean hasHeaderName() {
          return ((bitField0_ & 0x00000001) != 0);
        }
        /**
         * <code>required string headerName = 1;</code> 
         * @return The headerName.
         */
        public java.lang.String getHeaderName() {
          // Converts bytes read by mergeFrom into a String, caching it only when the bytes are
          // valid UTF-8.
          Object ref = headerName_;
          if (!(ref instanceof java.lang.String)) {
            ByteString bs =
                (ByteString) ref;
            java.lang.String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
              headerName_ = s;
            }
            return s;
          } else {
            return (java.lang.String) ref;
          }
        }
        /**
         * <code>required string headerName = 1;</code> 
         * @return The bytes for headerName.
         */
        public ByteString
            getHeaderNameBytes() {
          // Caches the encoded form so repeated serialization does not re-encode the string.
          Object ref = headerName_;
          if (ref instanceof String) {
            ByteString b = 
                ByteString.copyFromUtf8(
                    (java.lang.String) ref);
            headerName_ = b;
            return b;
          } else {
            return (ByteString) ref;
          }
        }
        /**
         * <code>required string headerName = 1;</code> 
         * @param value The headerName to set.
         * @return This builder for chaining.
         */
        public Builder setHeaderName(
            java.lang.String value) {
          // null is rejected with NullPointerException. An empty string is accepted and counts as
          // present, which satisfies the required check.
          if (value == null) { throw new NullPointerException(); }
          headerName_ = value;
          bitField0_ |= 0x00000001;
          onChanged();
          return this;
        }
        /**
         * <code>required string headerName = 1;</code> 
         * @return This builder for chaining.
         */
        public Builder clearHeaderName() {
          // Restores the default instance's value "" and clears bit 0x1, so build() fails until
          // headerName is set again.
          headerName_ = getDefaultInstance().getHeaderName();
          bitField0_ = (bitField0_ & ~0x00000001);
          onChanged();
          return this;
        }
        /**
         * <code>required string headerName = 1;</code> 
         * @param value The bytes for headerName to set.
         * @return This builder for chaining.
         */
        public Builder setHeaderNameBytes(
            ByteString value) {
          // Stores the bytes as given, without checking that they are valid UTF-8; getHeaderName
          // then decodes them with replacement characters and does not cache the result.
          if (value == null) { throw new NullPointerException(); }
          headerName_ = value;
          bitField0_ |= 0x00000001;
          onChanged();
          return this;
        }

        /**
         * Starts as "" with bit 0x2 clear.
         */
        private Object headerValue_ = "";
        /**
         * <code>required string headerValue = 2;</code> 
         * @return Whether the headerValue field is set.
         */
        public boolean hasHeaderValue() {
          return ((bitField0_ & 0x00000002) != 0);
        }
        /**
         * <code>required string headerValue = 2;</code> 
         * @return The headerValue.
         */
        public java.lang.String getHeaderValue() {
          // Same lazy decode as getHeaderName, applied to the value.
          Object ref = headerValue_;
          if (!(ref instanceof java.lang.String)) {
            ByteString bs =
                (ByteString) ref;
            java.lang.String s = bs.toStringUtf8();
            if (bs.isValidUtf8()) {
              headerValue_ = s;
            }
            return s;
          } else {
            return (java.lang.String) ref;
          }
        }
        /**
         * <code>required string headerValue = 2;</code> 
         * @return The bytes for headerValue.
         */
        public ByteString
            getHeaderValueBytes() {
          // Same lazy encode as getHeaderNameBytes, applied to the value.
          Object ref = headerValue_;
          if (ref instanceof String) {
            ByteString b = 
                ByteString.copyFromUtf8(
                    (java.lang.String) ref);
            headerValue_ = b;
            return b;
          } else {
            return (ByteString) ref;
          }
        }
        /**
         * <code>required string headerValue = 2;</code> 
         * @param value The headerValue to set.
         * @return This builder for chaining.
         */
        public Builder setHeaderValue(
            java.lang.String value) {
          // Null is rejected; any other string, including "", marks the value present.
          if (value == null) { throw new NullPointerException(); }
          headerValue_ = value;
          bitField0_ |= 0x00000002;
          onChanged();
          return this;
        }
        /**
         * <code>required string headerValue = 2;</code> 
         * @return This builder for chaining.
         */
        public Builder clearHeaderValue() {
          // Clears bit 0x2 and restores "", making the header incomplete again.
          headerValue_ = getDefaultInstance().getHeaderValue();
          bitField0_ = (bitField0_ & ~0x00000002);
          onChanged();
          return this;
        }
        /**
         * <code>required string headerValue = 2;</code> 
         * @param value The bytes for headerValue to set.
         * @return This builder for chaining.
         */
        public Builder setHeaderValueBytes(
            ByteString value) {
          // Accepts raw bytes without UTF-8 validation, which is the same form that parsing
          // stores.
          if (value == null) { throw new NullPointerException(); }
          headerValue_ = value;
          bitField0_ |= 0x00000002;
          onChanged();
          return this;
        }
        /**
         * Replaces rather than merges the unknown fields.
         */
        @Override
        public final Builder setUnknownFields(
            final UnknownFieldSet unknownFields) {
          return super.setUnknownFields(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
            final UnknownFieldSet unknownFields) {
          return super.mergeUnknownFields(unknownFields);
        }


        // @@protoc_insertion_point(builder_scope:resource.PBRepresentation.ResponseHeader)
      }

      // @@protoc_insertion_point(class_scope:resource.PBRepresentation.ResponseHeader)
      private static final ResponseHeader DEFAULT_INSTANCE;
      static {
        // The single empty ResponseHeader, used for identity checks in toBuilder and mergeFrom and
        // by addResponseHeaderBuilder as the starting point.
        DEFAULT_INSTANCE = new ResponseHeader();
      }

      public static ResponseHeader getDefaultInstance() {
        return DEFAULT_INSTANCE;
      }

      /**
       * Merges input into a new builder and returns buildPartial, so a header missing either
       * required string can come out of this step. Failures carry the partial message.
       */
      @Deprecated public static final Parser<ResponseHeader>
          PARSER = new AbstractParser<ResponseHeader>() {
        @Override
        public ResponseHeader parsePartialFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
          Builder builder = newBuilder();
          try {
            // All failure kinds below become InvalidProtocolBufferException carrying the partial
            // header.
            builder.mergeFrom(input, extensionRegistry);
          } catch (InvalidProtocolBufferException e) {
            throw e.setUnfinishedMessage(builder.buildPartial());
          } catch (UninitializedMessageException e) {
            throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
          } catch (IOException e) {
            throw new InvalidProtocolBufferException(e)
                .setUnfinishedMessage(builder.buildPartial());
          }
          // No required-field check happens here.
          return builder.buildPartial();
        }
      };

      /**
       * Public access to the shared parser.
       */
      public static Parser<ResponseHeader> parser() {
        return PARSER;
      }

      @Override
      public Parser<ResponseHeader> getParserForType() {
        return PARSER;
      }

      @Override
      public ResponseHeader getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
      }

    }

    /**
     * Message-side presence bits, one per singular field in field order: 0x1 resourceType, 0x2
     * httpResponseCode, 0x4 errorCause, 0x8 currentRange, 0x10 totalCount, 0x20 errorCode, 0x40
     * hitFrom, 0x80 timeTaken, 0x100 errorResource, 0x200 response, 0x400 localizedMessage, 0x800
     * exceptionClass, 0x1000 errorClass, 0x2000 ids. Repeated fields have no bit here. The Builder
     * uses a different layout.
     */
    private int bitField0_;
    /**
     * Field numbers like this one are mixed into hashCode before each present value.
     */
    public static final int RESOURCETYPE_FIELD_NUMBER = 1;
    /**
     * String or ByteString, and volatile so a cached conversion is published safely between
     * threads.
     */
    private volatile Object resourceType_;
    /**
     * <code>required string resourceType = 1;</code> 
     * @return Whether the resourceType field is set.
     */
    @Override
    public boolean hasResourceType() {
      // The only required field of PBRepresentation; isInitialized fails when bit 0x1 is clear.
      return ((bitField0_ & 0x00000001) != 0);
    }
    /**
     * <code>required string resourceType = 1;</code> 
     * @return The resourceType.
     */
    @Override
    public java.lang.String getResourceType() {
      // Decodes bytes on first use and caches the String only when the bytes are valid UTF-8.
      Object ref = resourceType_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          resourceType_ = s;
        }
        return s;
      }
    }
    /**
     * <code>required string resourceType = 1;</code> 
     * @return The bytes for resourceType.
     */
    @Override
    public ByteString
        getResourceTypeBytes() {
      // Caches the UTF-8 bytes in place of the String, so writeTo can use them directly.
      Object ref = resourceType_;
      if (ref instanceof java.lang.String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (java.lang.String) ref);
        resourceType_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int HTTPRESPONSECODE_FIELD_NUMBER = 2;
    private int httpResponseCode_;
    /**
     * <code>optional int32 httpResponseCode = 2;</code> 
     * @return Whether the httpResponseCode field is set.
     */
    @Override
    public boolean hasHttpResponseCode() {
      // Bit 0x2 lets callers tell an explicit 0 from an absent code.
      return ((bitField0_ & 0x00000002) != 0);
    }
    /**
     * <code>optional int32 httpResponseCode = 2;</code> 
     * @return The httpResponseCode.
     */
    @Override
    public int getHttpResponseCode() {
      // Returns 0 when unset; check hasHttpResponseCode to tell that apart from an explicit 0.
      return httpResponseCode_;
    }

    public static final int ERRORCAUSE_FIELD_NUMBER = 3;
    private volatile Object errorCause_;
    /**
     * <code>optional string errorCause = 3;</code> 
     * @return Whether the errorCause field is set.
     */
    @Override
    public boolean hasErrorCause() {
      // Presence comes from bit 0x4, not from whether the string is empty.
      return ((bitField0_ & 0x00000004) != 0);
    }
    /**
     * <code>optional string errorCause = 3;</code> 
     * @return The errorCause.
     */
    @Override
    public java.lang.String getErrorCause() {
      // Lazy UTF-8 decode with caching of valid input only, the same scheme as the other string
      // getters.
      Object ref = errorCause_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          errorCause_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string errorCause = 3;</code> 
     * @return The bytes for errorCause.
     */
    @Override
    public ByteString
        getErrorCauseBytes() {
      // Lazy encode, caching the bytes form.
      Object ref = errorCause_;
      if (ref instanceof java.lang.String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (java.lang.String) ref);
        errorCause_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int RESPONSEHEADER_FIELD_NUMBER = 4;
    /**
     * An immutable list: the shared empty list, a builder's list wrapped as unmodifiable by
     * buildPartial, a list taken over from another message, or the list produced by the field
     * builder.
     */
    private java.util.List<ResponseHeader> responseHeader_;
    /**
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code> 
     */
    @Override
    public java.util.List<ResponseHeader> getResponseHeaderList() {
      // Returned without copying; buildPartial makes sure this is not a builder's list that could
      // still change.
      return responseHeader_;
    }
    /**
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code> 
     */
    @Override
    public java.util.List<? extends ResponseHeaderOrBuilder> 
        getResponseHeaderOrBuilderList() {
      return responseHeader_;
    }
    /**
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code> 
     */
    @Override
    public int getResponseHeaderCount() {
      // 0 for a message that has no headers, since the empty list is used rather than null.
      return responseHeader_.size();
    }
    /**
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code> 
     */
    @Override
    public ResponseHeader getResponseHeader(int index) {
      // An index outside 0 to count-1 makes the list throw IndexOutOfBoundsException.
      return responseHeader_.get(index);
    }
    /**
     * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code> 
     */
    @Override
    public ResponseHeaderOrBuilder getResponseHeaderOrBuilder(
        int index) {
      // Returns the same element as getResponseHeader, typed as the read-only view.
      return responseHeader_.get(index);
    }

    public static final int CURRENTRANGE_FIELD_NUMBER = 5;
    /**
     * null until set. The getters substitute the default Range, so callers never see null.
     */
    private Range currentRange_;
    /**
     * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code> 
     * @return Whether the currentRange field is set.
     */
    @Override
    public boolean hasCurrentRange() {
      // Bit 0x8 on the message. The builder tracks this field with 0x10 instead.
      return ((bitField0_ & 0x00000008) != 0);
    }
    /**
     * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code> 
     * @return The currentRange.
     */
    @Override
    public Range getCurrentRange() {
      // Returns the empty default Range when absent; its getStart and getNoOfResults are both 0.
      return currentRange_ == null ? Range.getDefaultInstance() : currentRange_;
    }
    /**
     * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code> 
     */
    @Override
    public RangeOrBuilder getCurrentRangeOrBuilder() {
      return currentRange_ == null ? Range.getDefaultInstance() : currentRange_;
    }

    public static final int TOTALCOUNT_FIELD_NUMBER = 6;
    /**
     * Stored as a long; as a varint on the wire, a negative value takes ten bytes.
     */
    private long totalCount_;
    /**
     * <code>optional int64 totalCount = 6;</code> 
     * @return Whether the totalCount field is set.
     */
    @Override
    public boolean hasTotalCount() {
      // Bit 0x10 on the message corresponds to builder bit 0x20.
      return ((bitField0_ & 0x00000010) != 0);
    }
    /**
     * <code>optional int64 totalCount = 6;</code> 
     * @return The totalCount.
     */
    @Override
    public long getTotalCount() {
      // 0 when absent; check hasTotalCount first.
      return totalCount_;
    }

    public static final int REPRESENTATION_FIELD_NUMBER = 7;
    /**
     * Each element is an opaque byte payload with no presence bit; an empty list means none.
     */
    private java.util.List<ByteString> representation_;
    /**
     * <code>repeated bytes representation = 7;</code> 
     * @return A list containing the representation.
     */
    @Override
    public java.util.List<ByteString>
        getRepresentationList() {
      // The immutable list is returned as it is.
      return representation_;
    }
    /**
     * <code>repeated bytes representation = 7;</code> 
     * @return The count of representation.
     */
    @Override
    public int getRepresentationCount() {
      return representation_.size();
    }
    /**
     * <code>repeated bytes representation = 7;</code> 
     * @param index The index of the element to return.
     * @return The representation at the given index.
     */
    @Override
    public ByteString getRepresentation(int index) {
      // Throws IndexOutOfBoundsException for an index that is out of range.
      return representation_.get(index);
    }

    public static final int ERRORCODE_FIELD_NUMBER = 8;
    /**
     * String or ByteString, with presence bit 0x20.
     */
    private volatile Object errorCode_;
    /**
     * <code>optional string errorCode = 8;</code> 
     * @return Whether the errorCode field is set.
     */
    @Override
    public boolean hasErrorCode() {
      // Bit 0x20 here corresponds to builder bit 0x80.
      return ((bitField0_ & 0x00000020) != 0);
    }
    /**
     * <code>optional string errorCode = 8;</code> 
     * @return The errorCode.
     */
    @Override
    public java.lang.String getErrorCode() {
      // Decodes the stored bytes lazily and caches valid UTF-8 only.
      Object ref = errorCode_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          errorCode_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string errorCode = 8;</code> 
     * @return The bytes for errorCode.
     */
    @Override
    public ByteString
        getErrorCodeBytes() {
      // Encodes lazily and caches the bytes.
      Object ref = errorCode_;
      if (ref instanceof java.lang.String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (java.lang.String) ref);
        errorCode_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int ERRORCOLUMN_FIELD_NUMBER = 9;
    /**
     * A list whose elements may each be a String or a ByteString; it is converted per element when
     * read.
     */
    private LazyStringList errorColumn_;
    /**
     * <code>repeated string errorColumn = 9;</code> 
     * @return A list containing the errorColumn.
     */
    public ProtocolStringList
        getErrorColumnList() {
      // A built message's list is not changed in place, so it is handed out directly.
      return errorColumn_;
    }
    /**
     * <code>repeated string errorColumn = 9;</code> 
     * @return The count of errorColumn.
     */
    public int getErrorColumnCount() {
      return errorColumn_.size();
    }
    /**
     * <code>repeated string errorColumn = 9;</code> 
     * @param index The index of the element to return.
     * @return The errorColumn at the given index.
     */
    public String getErrorColumn(int index) {
      // Converts a stored ByteString element to a String on access.
      return errorColumn_.get(index);
    }
    /**
     * <code>repeated string errorColumn = 9;</code> 
     * @param index The index of the value to return.
     * @return The bytes of the errorColumn at the given index.
     */
    public ByteString
        getErrorColumnBytes(int index) {
      // Returns the bytes form of one element, encoding a String element if needed.
      return errorColumn_.getByteString(index);
    }

    public static final int HITFROM_FIELD_NUMBER = 10;
    /**
     * String or ByteString, with presence bit 0x40.
     */
    private volatile Object hitFrom_;
    /**
     * <code>optional string hitFrom = 10;</code> 
     * @return Whether the hitFrom field is set.
     */
    @Override
    public boolean hasHitFrom() {
      // Bit 0x40 here corresponds to builder bit 0x200.
      return ((bitField0_ & 0x00000040) != 0);
    }
    /**
     * <code>optional string hitFrom = 10;</code> 
     * @return The hitFrom.
     */
    @Override
    public java.lang.String getHitFrom() {
      // Lazy decode; invalid UTF-8 is decoded again on each call rather than cached.
      Object ref = hitFrom_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          hitFrom_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string hitFrom = 10;</code> 
     * @return The bytes for hitFrom.
     */
    @Override
    public ByteString
        getHitFromBytes() {
      // Lazy encode, cached in place of the String.
      Object ref = hitFrom_;
      if (ref instanceof java.lang.String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (java.lang.String) ref);
        hitFrom_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int TIMETAKEN_FIELD_NUMBER = 11;
    /**
     * An int32 value with presence bit 0x80.
     */
    private int timeTaken_;
    /**
     * <code>optional int32 timeTaken = 11;</code> 
     * @return Whether the timeTaken field is set.
     */
    @Override
    public boolean hasTimeTaken() {
      // Bit 0x80 here corresponds to builder bit 0x400.
      return ((bitField0_ & 0x00000080) != 0);
    }
    /**
     * <code>optional int32 timeTaken = 11;</code> 
     * @return The timeTaken.
     */
    @Override
    public int getTimeTaken() {
      // Returns 0 when absent; use hasTimeTaken to distinguish.
      return timeTaken_;
    }

    public static final int ERRORRESOURCE_FIELD_NUMBER = 12;
    /**
     * String or ByteString, with presence bit 0x100.
     */
    private volatile Object errorResource_;
    /**
     * <code>optional string errorResource = 12;</code> 
     * @return Whether the errorResource field is set.
     */
    @Override
    public boolean hasErrorResource() {
      // Bit 0x100 here corresponds to builder bit 0x800.
      return ((bitField0_ & 0x00000100) != 0);
    }
    /**
     * <code>optional string errorResource = 12;</code> 
     * @return The errorResource.
     */
    @Override
    public java.lang.String getErrorResource() {
      // Decodes lazily and keeps the String only when the bytes are valid.
      Object ref = errorResource_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          errorResource_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string errorResource = 12;</code> 
     * @return The bytes for errorResource.
     */
    @Override
    public ByteString
        getErrorResourceBytes() {
      // Encodes the String once and stores the bytes for later writes.
      Object ref = errorResource_;
      if (ref instanceof java.lang.String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (java.lang.String) ref);
        errorResource_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int RESPONSE_FIELD_NUMBER = 13;
    /**
     * String or ByteString, with presence bit 0x200.
     */
    private volatile Object response_;
    /**
     * <code>optional string response = 13;</code> 
     * @return Whether the response field is set.
     */
    @Override
    public boolean hasResponse() {
      // Bit 0x200 here corresponds to builder bit 0x1000.
      return ((bitField0_ & 0x00000200) != 0);
    }
    /**
     * <code>optional string response = 13;</code> 
     * @return The response.
     */
    @Override
    public java.lang.String getResponse() {
      // Lazy decode of the stored bytes.
      Object ref = response_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          response_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string response = 13;</code> 
     * @return The bytes for response.
     */
    @Override
    public ByteString
        getResponseBytes() {
      // Lazy encode of the stored String.
      Object ref = response_;
      if (ref instanceof java.lang.String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (java.lang.String) ref);
        response_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int LOCALIZEDMESSAGE_FIELD_NUMBER = 14;
    /**
     * String or ByteString, with presence bit 0x400.
     */
    private volatile Object localizedMessage_;
    /**
     * <code>optional string localizedMessage = 14;</code> 
     * @return Whether the localizedMessage field is set.
     */
    @Override
    public boolean hasLocalizedMessage() {
      // Bit 0x400 here corresponds to builder bit 0x2000.
      return ((bitField0_ & 0x00000400) != 0);
    }
    /**
     * <code>optional string localizedMessage = 14;</code> 
     * @return The localizedMessage.
     */
    @Override
    public java.lang.String getLocalizedMessage() {
      // Lazy decode, cached only for valid UTF-8.
      Object ref = localizedMessage_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          localizedMessage_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string localizedMessage = 14;</code> 
     * @return The bytes for localizedMessage.
     */
    @Override
    public ByteString
        getLocalizedMessageBytes() {
      // Lazy encode, cached as bytes.
      Object ref = localizedMessage_;
      if (ref instanceof java.lang.String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (java.lang.String) ref);
        localizedMessage_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int EXCEPTIONCLASS_FIELD_NUMBER = 15;
    /**
     * String or ByteString, with presence bit 0x800.
     */
    private volatile Object exceptionClass_;
    /**
     * <code>optional string exceptionClass = 15;</code> 
     * @return Whether the exceptionClass field is set.
     */
    @Override
    public boolean hasExceptionClass() {
      // Bit 0x800 here corresponds to builder bit 0x4000.
      return ((bitField0_ & 0x00000800) != 0);
    }
    /**
     * <code>optional string exceptionClass = 15;</code> 
     * @return The exceptionClass.
     */
    @Override
    public java.lang.String getExceptionClass() {
      // Lazy decode of the stored value.
      Object ref = exceptionClass_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          exceptionClass_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string exceptionClass = 15;</code> 
     * @return The bytes for exceptionClass.
     */
    @Override
    public ByteString
        getExceptionClassBytes() {
      // Lazy encode of the stored value.
      Object ref = exceptionClass_;
      if (ref instanceof java.lang.String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (java.lang.String) ref);
        exceptionClass_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int ERRORCLASS_FIELD_NUMBER = 16;
    /**
     * String or ByteString, with presence bit 0x1000.
     */
    private volatile Object errorClass_;
    /**
     * <code>optional string errorClass = 16;</code> 
     * @return Whether the errorClass field is set.
     */
    @Override
    public boolean hasErrorClass() {
      // Bit 0x1000 here corresponds to builder bit 0x8000.
      return ((bitField0_ & 0x00001000) != 0);
    }
    /**
     * <code>optional string errorClass = 16;</code> 
     * @return The errorClass.
     */
    @Override
    public java.lang.String getErrorClass() {
      // Lazy decode, with the same caching rule as the other strings.
      Object ref = errorClass_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          errorClass_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string errorClass = 16;</code> 
     * @return The bytes for errorClass.
     */
    @Override
    public ByteString
        getErrorClassBytes() {
      // Lazy encode, cached as bytes.
      Object ref = errorClass_;
      if (ref instanceof java.lang.String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (java.lang.String) ref);
        errorClass_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    public static final int IDS_FIELD_NUMBER = 17;
    /**
     * String or ByteString, with presence bit 0x2000, the highest bit the message uses.
     */
    private volatile Object ids_;
    /**
     * <code>optional string ids = 17;</code> 
     * @return Whether the ids field is set.
     */
    @Override
    public boolean hasIds() {
      // Bit 0x2000 here corresponds to builder bit 0x10000.
      return ((bitField0_ & 0x00002000) != 0);
    }
    /**
     * <code>optional string ids = 17;</code> 
     * @return The ids.
     */
    @Override
    public java.lang.String getIds() {
      // Lazy decode of ids, caching valid UTF-8.
      Object ref = ids_;
      if (ref instanceof java.lang.String) {
        return (java.lang.String) ref;
      } else {
        ByteString bs = 
            (ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        if (bs.isValidUtf8()) {
          ids_ = s;
        }
        return s;
      }
    }
    /**
     * <code>optional string ids = 17;</code> 
     * @return The bytes for ids.
     */
    @Override
    public ByteString
        getIdsBytes() {
      // Lazy encode of ids, cached as bytes.
      Object ref = ids_;
      if (ref instanceof java.lang.String) {
        ByteString b = 
            ByteString.copyFromUtf8(
                (java.lang.String) ref);
        ids_ = b;
        return b;
      } else {
        return (ByteString) ref;
      }
    }

    /**
     * Cache for isInitialized: -1 means unchecked, 0 means incomplete, and 1 means complete.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * Requires resourceType to be present, every ResponseHeader in the list to have both its name
     * and its value, and currentRange, if present, to have both start and noOfResults. An absent
     * currentRange and an empty header list both pass.
     */
    @Override
    public final boolean isInitialized() {
      byte isInitialized = memoizedIsInitialized;
      if (isInitialized == 1) return true;
      if (isInitialized == 0) return false;

      // Checked first, so a missing resourceType fails without looking at the nested messages.
      if (!hasResourceType()) {
        memoizedIsInitialized = 0;
        return false;
      }
      // Stops at the first incomplete header. For example, with three headers where the second
      // lacks headerValue, the result is false after two checks.
      for (int i = 0; i < getResponseHeaderCount(); i++) {
        if (!getResponseHeader(i).isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      // A Range is checked only when bit 0x8 says it is present.
      if (hasCurrentRange()) {
        if (!getCurrentRange().isInitialized()) {
          memoizedIsInitialized = 0;
          return false;
        }
      }
      memoizedIsInitialized = 1;
      return true;
    }

    /**
     * Writes in field-number order: each present singular field once, each element of a repeated
     * field as its own tagged entry, and then the unknown fields. Nested messages are written with
     * their size as a length prefix followed by their bytes.
     */
    @Override
    public void writeTo(CodedOutputStream output)
                        throws IOException {
      if (((bitField0_ & 0x00000001) != 0)) {
        // writeString writes held bytes directly and encodes a held String.
        GeneratedMessageV3.writeString(output, 1, resourceType_);
      }
      if (((bitField0_ & 0x00000002) != 0)) {
        output.writeInt32(2, httpResponseCode_);
      }
      if (((bitField0_ & 0x00000004) != 0)) {
        GeneratedMessageV3.writeString(output, 3, errorCause_);
      }
      // Each header becomes a separate field-4 entry, which keeps the list order on the wire.
      for (int i = 0; i < responseHeader_.size(); i++) {
        output.writeMessage(4, responseHeader_.get(i));
      }
      if (((bitField0_ & 0x00000008) != 0)) {
        // Reached only when bit 0x8 is set, so the real range is written, never the substituted
        // default.
        output.writeMessage(5, getCurrentRange());
      }
      if (((bitField0_ & 0x00000010) != 0)) {
        output.writeInt64(6, totalCount_);
      }
      for (int i = 0; i < representation_.size(); i++) {
        // Payloads are written as length-prefixed bytes, unchanged.
        output.writeBytes(7, representation_.get(i));
      }
      if (((bitField0_ & 0x00000020) != 0)) {
        GeneratedMessageV3.writeString(output, 8, errorCode_);
      }
      for (int i = 0; i < errorColumn_.size(); i++) {
        // getRaw passes the stored element, String or ByteString, without forcing a conversion.
        GeneratedMessageV3.writeString(output, 9, errorColumn_.getRaw(i));
      }
      if (((bitField0_ & 0x00000040) != 0)) {
        GeneratedMessageV3.writeString(output, 10, hitFrom_);
      }
      if (((bitField0_ & 0x00000080) != 0)) {
        output.writeInt32(11, timeTaken_);
      }
      if (((bitField0_ & 0x00000100) != 0)) {
        GeneratedMessageV3.writeString(output, 12, errorResource_);
      }
      if (((bitField0_ & 0x00000200) != 0)) {
        GeneratedMessageV3.writeString(output, 13, response_);
      }
      if (((bitField0_ & 0x00000400) != 0)) {
        GeneratedMessageV3.writeString(output, 14, localizedMessage_);
      }
      if (((bitField0_ & 0x00000800) != 0)) {
        GeneratedMessageV3.writeString(output, 15, exceptionClass_);
      }
      if (((bitField0_ & 0x00001000) != 0)) {
        GeneratedMessageV3.writeString(output, 16, errorClass_);
      }
      if (((bitField0_ & 0x00002000) != 0)) {
        GeneratedMessageV3.writeString(output, 17, ids_);
      }
      // Unknown fields come last, after all declared fields.
      getUnknownFields().writeTo(output);
    }

    /**
     * Sums the tag, length and value bytes of every present field and every list element, plus the
     * unknown fields, and caches the result in memoizedSize. writeTo must emit exactly this many
     * bytes, so the two methods have to cover the same fields.
     */
    @Override
    public int getSerializedSize() {
      int size = memoizedSize;
      if (size != -1) return size;

      size = 0;
      if (((bitField0_ & 0x00000001) != 0)) {
        // computeStringSize accepts either stored form, like writeString.
        size += GeneratedMessageV3.computeStringSize(1, resourceType_);
      }
      if (((bitField0_ & 0x00000002) != 0)) {
        size += CodedOutputStream
          .computeInt32Size(2, httpResponseCode_);
      }
      if (((bitField0_ & 0x00000004) != 0)) {
        size += GeneratedMessageV3.computeStringSize(3, errorCause_);
      }
      // Each header costs its tag byte, a length varint and the header's own size.
      for (int i = 0; i < responseHeader_.size(); i++) {
        size += CodedOutputStream
          .computeMessageSize(4, responseHeader_.get(i));
      }
      if (((bitField0_ & 0x00000008) != 0)) {
        size += CodedOutputStream
          .computeMessageSize(5, getCurrentRange());
      }
      if (((bitField0_ & 0x00000010) != 0)) {
        size += CodedOutputStream
          .computeInt64Size(6, totalCount_);
      }
      {
        // For repeated bytes, computeBytesSizeNoTag gives the length prefix plus the payload of
        // each element, and field 7's tag (58) fits in one byte, so one byte per element is added
        // afterwards. For example, two elements of 3 and 200 bytes give (1+3) + (2+200) + 2 = 208.
        int dataSize = 0;
        for (int i = 0; i < representation_.size(); i++) {
          dataSize += CodedOutputStream
            .computeBytesSizeNoTag(representation_.get(i));
        }
        size += dataSize;
        size += 1 * getRepresentationList().size();
      }
      if (((bitField0_ & 0x00000020) != 0)) {
        size += GeneratedMessageV3.computeStringSize(8, errorCode_);
      }
      {
        // The same scheme for the repeated strings of field 9, whose tag (74) is also a single
        // byte.
        int dataSize = 0;
        for (int i = 0; i < errorColumn_.size(); i++) {
          dataSize += computeStringSizeNoTag(errorColumn_.getRaw(i));
        }
        size += dataSize;
        size += 1 * getErrorColumnList().size();
      }
      if (((bitField0_ & 0x00000040) != 0)) {
        size += GeneratedMessageV3.computeStringSize(10, hitFrom_);
      }
      if (((bitField0_ & 0x00000080) != 0)) {
        size += CodedOutputStream
          .computeInt32Size(11, timeTaken_);
      }
      if (((bitField0_ & 0x00000100) != 0)) {
        size += GeneratedMessageV3.computeStringSize(12, errorResource_);
      }
      if (((bitField0_ & 0x00000200) != 0)) {
        size += GeneratedMessageV3.computeStringSize(13, response_);
      }
      if (((bitField0_ & 0x00000400) != 0)) {
        size += GeneratedMessageV3.computeStringSize(14, localizedMessage_);
      }
      if (((bitField0_ & 0x00000800) != 0)) {
        size += GeneratedMessageV3.computeStringSize(15, exceptionClass_);
      }
      if (((bitField0_ & 0x00001000) != 0)) {
        size += GeneratedMessageV3.computeStringSize(16, errorClass_);
      }
      if (((bitField0_ & 0x00002000) != 0)) {
        size += GeneratedMessageV3.computeStringSize(17, ids_);
      }
      // The size is cached, which is only correct because a built message never changes.
      size += getUnknownFields().getSerializedSize();
      memoizedSize = size;
      return size;
    }

    /**
     * Repeated fields are compared as ordered lists, so the same headers in a different order make
     * two messages unequal. Strings are compared after decoding, and singular fields need the same
     * presence on both sides.
     */
    @Override
    public boolean equals(final Object obj) {
      if (obj == this) {
       return true;
      }
      if (!(obj instanceof PBRepresentation)) {
        return super.equals(obj);
      }
      PBRepresentation other = (PBRepresentation) obj;

      if (hasResourceType() != other.hasResourceType()) return false;
      if (hasResourceType()) {
        if (!getResourceType()
            .equals(other.getResourceType())) return false;
      }
      if (hasHttpResponseCode() != other.hasHttpResponseCode()) return false;
      if (hasHttpResponseCode()) {
        if (getHttpResponseCode()
            != other.getHttpResponseCode()) return false;
      }
      if (hasErrorCause() != other.hasErrorCause()) return false;
      if (hasErrorCause()) {
        if (!getErrorCause()
            .equals(other.getErrorCause())) return false;
      }
      // List equality compares the headers element by element using ResponseHeader.equals.
      if (!getResponseHeaderList()
          .equals(other.getResponseHeaderList())) return false;
      if (hasCurrentRange() != other.hasCurrentRange()) return false;
      if (hasCurrentRange()) {
        // Compared only when both sides have the range, so two absent ranges count as equal.
        if (!getCurrentRange()
            .equals(other.getCurrentRange())) return false;
      }
      if (hasTotalCount() != other.hasTotalCount()) return false;
      if (hasTotalCount()) {
        if (getTotalCount()
            != other.getTotalCount()) return false;
      }
      // ByteString equality compares contents, not identity.
      if (!getRepresentationList()
          .equals(other.getRepresentationList())) return false;
      if (hasErrorCode() != other.hasErrorCode()) return false;
      if (hasErrorCode()) {
        if (!getErrorCode()
            .equals(other.getErrorCode())) return false;
      }
      if (!getErrorColumnList()
          .equals(other.getErrorColumnList())) return false;
      if (hasHitFrom() != other.hasHitFrom()) return false;
      if (hasHitFrom()) {
        if (!getHitFrom()
            .equals(other.getHitFrom())) return false;
      }
      if (hasTimeTaken() != other.hasTimeTaken()) return false;
      if (hasTimeTaken()) {
        if (getTimeTaken()
            != other.getTimeTaken()) return false;
      }
      if (hasErrorResource() != other.hasErrorResource()) return false;
      if (hasErrorResource()) {
        if (!getErrorResource()
            .equals(other.getErrorResource())) return false;
      }
      if (hasResponse() != other.hasResponse()) return false;
      if (hasResponse()) {
        if (!getResponse()
            .equals(other.getResponse())) return false;
      }
      if (hasLocalizedMessage() != other.hasLocalizedMessage()) return false;
      if (hasLocalizedMessage()) {
        if (!getLocalizedMessage()
            .equals(other.getLocalizedMessage())) return false;
      }
      if (hasExceptionClass() != other.hasExceptionClass()) return false;
      if (hasExceptionClass()) {
        if (!getExceptionClass()
            .equals(other.getExceptionClass())) return false;
      }
      if (hasErrorClass() != other.hasErrorClass()) return false;
      if (hasErrorClass()) {
        if (!getErrorClass()
            .equals(other.getErrorClass())) return false;
      }
      if (hasIds() != other.hasIds()) return false;
      if (hasIds()) {
        if (!getIds()
            .equals(other.getIds())) return false;
      }
      // Unknown fields must match too, so two messages that differ only in unrecognised data are
      // unequal.
      if (!getUnknownFields().equals(other.getUnknownFields())) return false;
      return true;
    }

    /**
     * Singular fields contribute only when present and repeated fields only when non-empty, so an
     * unset field and an empty list both leave the hash unchanged. The result is cached in
     * memoizedHashCode.
     */
    @Override
    public int hashCode() {
      if (memoizedHashCode != 0) {
        return memoizedHashCode;
      }
      int hash = 41;
      hash = (19 * hash) + getDescriptor().hashCode();
      if (hasResourceType()) {
        hash = (37 * hash) + RESOURCETYPE_FIELD_NUMBER;
        hash = (53 * hash) + getResourceType().hashCode();
      }
      if (hasHttpResponseCode()) {
        hash = (37 * hash) + HTTPRESPONSECODE_FIELD_NUMBER;
        hash = (53 * hash) + getHttpResponseCode();
      }
      if (hasErrorCause()) {
        hash = (37 * hash) + ERRORCAUSE_FIELD_NUMBER;
        hash = (53 * hash) + getErrorCause().hashCode();
      }
      if (getResponseHeaderCount() > 0) {
        hash = (37 * hash) + RESPONSEHEADER_FIELD_NUMBER;
        hash = (53 * hash) + getResponseHeaderList().hashCode();
      }
      if (hasCurrentRange()) {
        hash = (37 * hash) + CURRENTRANGE_FIELD_NUMBER;
        hash = (53 * hash) + getCurrentRange().hashCode();
      }
      if (hasTotalCount()) {
        hash = (37 * hash) + TOTALCOUNT_FIELD_NUMBER;
        // Internal.hashLong folds the 64-bit totalCount into an int before it is mixed in.
        hash = (53 * hash) + Internal.hashLong(
            getTotalCount());
      }
      if (getRepresentationCount() > 0) {
        hash = (37 * hash) + REPRESENTATION_FIELD_NUMBER;
        hash = (53 * hash) + getRepresentationList().hashCode();
      }
      if (hasErrorCode()) {
        hash = (37 * hash) + ERRORCODE_FIELD_NUMBER;
        hash = (53 * hash) + getErrorCode().hashCode();
      }
      if (getErrorColumnCount() > 0) {
        hash = (37 * hash) + ERRORCOLUMN_FIELD_NUMBER;
        hash = (53 * hash) + getErrorColumnList().hashCode();
      }
      if (hasHitFrom()) {
        hash = (37 * hash) + HITFROM_FIELD_NUMBER;
        hash = (53 * hash) + getHitFrom().hashCode();
      }
      if (hasTimeTaken()) {
        hash = (37 * hash) + TIMETAKEN_FIELD_NUMBER;
        hash = (53 * hash) + getTimeTaken();
      }
      if (hasErrorResource()) {
        hash = (37 * hash) + ERRORRESOURCE_FIELD_NUMBER;
        hash = (53 * hash) + getErrorResource().hashCode();
      }
      if (hasResponse()) {
        hash = (37 * hash) + RESPONSE_FIELD_NUMBER;
        hash = (53 * hash) + getResponse().hashCode();
      }
      if (hasLocalizedMessage()) {
        hash = (37 * hash) + LOCALIZEDMESSAGE_FIELD_NUMBER;
        hash = (53 * hash) + getLocalizedMessage().hashCode();
      }
      if (hasExceptionClass()) {
        hash = (37 * hash) + EXCEPTIONCLASS_FIELD_NUMBER;
        hash = (53 * hash) + getExceptionClass().hashCode();
      }
      if (hasErrorClass()) {
        hash = (37 * hash) + ERRORCLASS_FIELD_NUMBER;
        hash = (53 * hash) + getErrorClass().hashCode();
      }
      if (hasIds()) {
        hash = (37 * hash) + IDS_FIELD_NUMBER;
        hash = (53 * hash) + getIds().hashCode();
      }
      hash = (29 * hash) + getUnknownFields().hashCode();
      memoizedHashCode = hash;
      return hash;
    }

    /**
     * Every parseFrom overload delegates to PARSER; malformed input surfaces as
     * InvalidProtocolBufferException, or as IOException for the stream overloads.
     */
    public static PBRepresentation parseFrom(
        ByteBuffer data)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data);
    }
    public static PBRepresentation parseFrom(
        ByteBuffer data,
        ExtensionRegistryLite extensionRegistry)
        throws InvalidProtocolBufferException {
      return PARSER.parseFrom(data, extensionRegistry);
    }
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
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static PBRepresentation parseFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length and then that many bytes, so several PBRepresentations can follow one
     * another on a stream.
     */
    public static PBRepresentation parseDelimitedFrom(InputStream input)
        throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input);
    }

    public static PBRepresentation parseDelimitedFrom(
        InputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3.parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static PBRepresentation parseFrom(
        CodedInputStream input)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input);
    }
    public static PBRepresentation parseFrom(
        CodedInputStream input,
        ExtensionRegistryLite extensionRegistry)
        throws IOException {
      return GeneratedMessageV3.parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() { return newBuilder(); }
    /**
     * An empty builder, reached through toBuilder on DEFAULT_INSTANCE.
     */
    public static Builder newBuilder() {
      return DEFAULT_INSTANCE.toBuilder();
    }
    /**
     * Pre-fills a builder with the present fields, lists and range of prototype.
     */
    public static Builder newBuilder(PBRepresentation prototype) {
      return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public Builder toBuilder() {
      // Skips merging when this is the empty default instance.
      return this == DEFAULT_INSTANCE
          ? new Builder() : new Builder().mergeFrom(this);
    }

    /**
     * Lets a parent builder own a nested PBRepresentation builder and receive its change
     * notifications.
     */
    @Override
    protected Builder newBuilderForType(
        BuilderParent parent) {
      Builder builder = new Builder(parent);
      return builder;
    }
    /**
     * Protobuf type {@code resource.PBRepresentation}
     */
    public static final class Builder extends
        GeneratedMessageV3.Builder<Builder> implements
        // @@protoc_insertion_point(builder_implements:resource.PBRepresentation)
        PBRepresentationOrBuilder {
      /**
       * Same descriptor as PBRepresentation.getDescriptor.
       */
      public static final Descriptors.Descriptor
          getDescriptor() {
        return RepresentationProto.internal_static_resource_PBRepresentation_descriptor;
      }

      @Override
      protected FieldAccessorTable
          internalGetFieldAccessorTable() {
        return RepresentationProto.internal_static_resource_PBRepresentation_fieldAccessorTable
            .ensureFieldAccessorsInitialized(
                PBRepresentation.class, PBRepresentation.Builder.class);
      }

      // Construct using com.zoho.resource.RepresentationProto.PBRepresentation.newBuilder()
      private Builder() {
        // Normally does nothing; see maybeForceBuilderInitialization.
        maybeForceBuilderInitialization();
      }

      private Builder(
          BuilderParent parent) {
        super(parent);
        maybeForceBuilderInitialization();
      }
      /**
       * When the runtime flag alwaysUseFieldBuilders is on, creates both nested field builders up
       * front, so the paths through responseHeaderBuilder_ and currentRangeBuilder_ are used from
       * the start.
       */
      private void maybeForceBuilderInitialization() {
        if (PBRepresentation.alwaysUseFieldBuilders) {
          getResponseHeaderFieldBuilder();
          getCurrentRangeFieldBuilder();
        }
      }
      /**
       * Builder bit layout: 0x1 resourceType, 0x2 httpResponseCode, 0x4 errorCause, 0x8 the header
       * list is this builder's own mutable copy, 0x10 currentRange, 0x20 totalCount, 0x40 the
       * representation list is mutable, 0x80 errorCode, 0x100 the errorColumn list is mutable,
       * then 0x200 to 0x10000 for hitFrom, timeTaken, errorResource, response, localizedMessage,
       * exceptionClass, errorClass and ids. clear resets each value and drops its bit.
       */
      @Override
      public Builder clear() {
        super.clear();
        resourceType_ = "";
        bitField0_ = (bitField0_ & ~0x00000001);
        httpResponseCode_ = 0;
        bitField0_ = (bitField0_ & ~0x00000002);
        errorCause_ = "";
        bitField0_ = (bitField0_ & ~0x00000004);
        // When a field builder exists, it owns the headers, so it is cleared instead and
        // responseHeader_ stays null.
        if (responseHeaderBuilder_ == null) {
          responseHeader_ = java.util.Collections.emptyList();
        } else {
          responseHeader_ = null;
          responseHeaderBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000008);
        // A nested range builder is cleared in place so that builders handed out by
        // getCurrentRangeBuilder stay attached.
        if (currentRangeBuilder_ == null) {
          currentRange_ = null;
        } else {
          currentRangeBuilder_.clear();
        }
        bitField0_ = (bitField0_ & ~0x00000010);
        totalCount_ = 0L;
        bitField0_ = (bitField0_ & ~0x00000020);
        // Lists are replaced by the shared empty list rather than cleared in place, because the
        // current list may be shared with an already built message.
        representation_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000040);
        errorCode_ = "";
        bitField0_ = (bitField0_ & ~0x00000080);
        // The same replace-instead-of-clear rule applies to the string list.
        errorColumn_ =  LazyStringArrayList.EMPTY;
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
        ids_ = "";
        bitField0_ = (bitField0_ & ~0x00010000);
        return this;
      }

      @Override
      public Descriptors.Descriptor
          getDescriptorForType() {
        return RepresentationProto.internal_static_resource_PBRepresentation_descriptor;
      }

      @Override
      public PBRepresentation getDefaultInstanceForType() {
        return PBRepresentation.getDefaultInstance();
      }

      /**
       * Throws UninitializedMessageException when resourceType is missing or a header or the range
       * lacks a required field.
       */
      @Override
      public PBRepresentation build() {
        PBRepresentation result = buildPartial();
        if (!result.isInitialized()) {
          throw newUninitializedMessageException(result);
        }
        return result;
      }

      /**
       * Translates builder bits into message bits and skips the three list-ownership bits. For
       * example, builder 0x10 (currentRange) becomes message 0x8, builder 0x20 (totalCount)
       * becomes 0x10, and builder 0x10000 (ids) becomes 0x2000.
       */
      @Override
      public PBRepresentation buildPartial() {
        PBRepresentation result = new PBRepresentation(this);
        int from_bitField0_ = bitField0_;
        int to_bitField0_ = 0;
        if (((from_bitField0_ & 0x00000001) != 0)) {
          to_bitField0_ |= 0x00000001;
        }
        // The string is copied whatever its bit; an unset field still holds "", and only the
        // translated bit decides presence.
        result.resourceType_ = resourceType_;
        if (((from_bitField0_ & 0x00000002) != 0)) {
          result.httpResponseCode_ = httpResponseCode_;
          to_bitField0_ |= 0x00000002;
        }
        if (((from_bitField0_ & 0x00000004) != 0)) {
          to_bitField0_ |= 0x00000004;
        }
        result.errorCause_ = errorCause_;
        // If the builder owns a mutable header list, the list is wrapped as unmodifiable and the
        // ownership bit cleared before it is handed to the message. A later add on this builder
        // then copies the list first instead of changing the built message.
        if (responseHeaderBuilder_ == null) {
          if (((bitField0_ & 0x00000008) != 0)) {
            responseHeader_ = java.util.Collections.unmodifiableList(responseHeader_);
            bitField0_ = (bitField0_ & ~0x00000008);
          }
          result.responseHeader_ = responseHeader_;
        } else {
          // In field-builder mode, the field builder produces the message list itself.
          result.responseHeader_ = responseHeaderBuilder_.build();
        }
        // The range is copied only when present; a builder-side range is built with build(), which
        // requires start and noOfResults.
        if (((from_bitField0_ & 0x00000010) != 0)) {
          if (currentRangeBuilder_ == null) {
            result.currentRange_ = currentRange_;
          } else {
            result.currentRange_ = currentRangeBuilder_.build();
          }
          to_bitField0_ |= 0x00000008;
        }
        if (((from_bitField0_ & 0x00000020) != 0)) {
          result.totalCount_ = totalCount_;
          to_bitField0_ |= 0x00000010;
        }
        // The same hand-off for representation: wrap the list, clear 0x40, and share the list with
        // the result.
        if (((bitField0_ & 0x00000040) != 0)) {
          representation_ = java.util.Collections.unmodifiableList(representation_);
          bitField0_ = (bitField0_ & ~0x00000040);
        }
        result.representation_ = representation_;
        if (((from_bitField0_ & 0x00000080) != 0)) {
          to_bitField0_ |= 0x00000020;
        }
        result.errorCode_ = errorCode_;
        if (((bitField0_ & 0x00000100) != 0)) {
          // getUnmodifiableView wraps the list for the message; clearing 0x100 forces a copy
          // before the next change here.
          errorColumn_ = errorColumn_.getUnmodifiableView();
          bitField0_ = (bitField0_ & ~0x00000100);
        }
        result.errorColumn_ = errorColumn_;
        if (((from_bitField0_ & 0x00000200) != 0)) {
          to_bitField0_ |= 0x00000040;
        }
        result.hitFrom_ = hitFrom_;
        if (((from_bitField0_ & 0x00000400) != 0)) {
          result.timeTaken_ = timeTaken_;
          to_bitField0_ |= 0x00000080;
        }
        if (((from_bitField0_ & 0x00000800) != 0)) {
          to_bitField0_ |= 0x00000100;
        }
        result.errorResource_ = errorResource_;
        if (((from_bitField0_ & 0x00001000) != 0)) {
          to_bitField0_ |= 0x00000200;
        }
        result.response_ = response_;
        if (((from_bitField0_ & 0x00002000) != 0)) {
          to_bitField0_ |= 0x00000400;
        }
        result.localizedMessage_ = localizedMessage_;
        if (((from_bitField0_ & 0x00004000) != 0)) {
          to_bitField0_ |= 0x00000800;
        }
        result.exceptionClass_ = exceptionClass_;
        if (((from_bitField0_ & 0x00008000) != 0)) {
          to_bitField0_ |= 0x00001000;
        }
        result.errorClass_ = errorClass_;
        if (((from_bitField0_ & 0x00010000) != 0)) {
          to_bitField0_ |= 0x00002000;
        }
        result.ids_ = ids_;
        // Only the translated presence bits are stored; the message has no list-ownership bits.
        result.bitField0_ = to_bitField0_;
        // Records the build so that later edits notify a parent builder again.
        onBuilt();
        return result;
      }

      @Override
      public Builder clone() {
        return super.clone();
      }
      @Override
      public Builder setField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.setField(field, value);
      }
      @Override
      public Builder clearField(
          Descriptors.FieldDescriptor field) {
        return super.clearField(field);
      }
      @Override
      public Builder clearOneof(
          Descriptors.OneofDescriptor oneof) {
        return super.clearOneof(oneof);
      }
      @Override
      public Builder setRepeatedField(
          Descriptors.FieldDescriptor field,
          int index, Object value) {
        return super.setRepeatedField(field, index, value);
      }
      @Override
      public Builder addRepeatedField(
          Descriptors.FieldDescriptor field,
          Object value) {
        return super.addRepeatedField(field, value);
      }
      /**
       * Typed merge for PBRepresentation; for any other message type it uses the reflective merge
       * of the base class.
       */
      @Override
      public Builder mergeFrom(Message other) {
        if (other instanceof PBRepresentation) {
          return mergeFrom((PBRepresentation)other);
        } else {
          super.mergeFrom(other);
          return this;
        }
      }

      /**
       * Singular fields present in other overwrite ours, repeated fields are appended after ours,
       * and currentRange is merged field by field. Strings copy the raw stored object, so no
       * decoding happens.
       */
      public Builder mergeFrom(PBRepresentation other) {
        // Merging the empty default changes nothing, so it returns early.
        if (other == PBRepresentation.getDefaultInstance()) return this;
        if (other.hasResourceType()) {
          bitField0_ |= 0x00000001;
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
        // Without a field builder: if our list is empty, we take other's immutable list and clear
        // the ownership bit, which avoids a copy; otherwise we make our list mutable and append.
        // For example, ours [A] merged with other's [B, C] gives [A, B, C].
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
          // With a field builder: if it is empty, it is disposed of and other's list adopted as
          // above, and a field builder is recreated only when the runtime flag demands it. A
          // non-empty field builder has other's headers appended.
          if (!other.responseHeader_.isEmpty()) {
            if (responseHeaderBuilder_.isEmpty()) {
              responseHeaderBuilder_.dispose();
              responseHeaderBuilder_ = null;
              responseHeader_ = other.responseHeader_;
              bitField0_ = (bitField0_ & ~0x00000008);
              responseHeaderBuilder_ = 
                PBRepresentation.alwaysUseFieldBuilders ?
                   getResponseHeaderFieldBuilder() : null;
            } else {
              responseHeaderBuilder_.addAllMessages(other.responseHeader_);
            }
          }
        }
        // Combines the two ranges rather than replacing ours; see mergeCurrentRange.
        if (other.hasCurrentRange()) {
          mergeCurrentRange(other.getCurrentRange());
        }
        if (other.hasTotalCount()) {
          setTotalCount(other.getTotalCount());
        }
        // The same share-or-append rule as the headers: an empty list adopts other's list, and
        // otherwise it is copied and appended to.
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
        // The same share-or-append rule for the string list.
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
        if (other.hasIds()) {
          bitField0_ |= 0x00010000;
          ids_ = other.ids_;
          onChanged();
        }
        // Unknown fields of other are carried over too.
        this.mergeUnknownFields(other.getUnknownFields());
        onChanged();
        return this;
      }

      /**
       * Checks the same rules as the message's isInitialized, but on the builder's live state and
       * without caching.
       */
      @Override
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
       * A tag is the field number times 8 plus the wire type, so 10, 26 and 66 to 138 carry
       * strings, 16, 48 and 88 carry varints, 34 and 42 carry nested messages, and 58 and 74 add
       * elements to repeated fields. Fields 16 and 17 use tags 130 and 138, which readTag returns
       * as whole ints.
       */
      @Override
      public Builder mergeFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws IOException {
        // Rejects a null registry before reading anything.
        if (extensionRegistry == null) {
          throw new NullPointerException();
        }
        try {
          boolean done = false;
          while (!done) {
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              case 10: {
                // The raw bytes are stored without a UTF-8 check; getResourceType decodes them
                // later.
                resourceType_ = input.readBytes();
                bitField0_ |= 0x00000001;
                break;
              } // case 10
              case 16: {
                httpResponseCode_ = input.readInt32();
                bitField0_ |= 0x00000002;
                break;
              } // case 16
              case 26: {
                errorCause_ = input.readBytes();
                bitField0_ |= 0x00000004;
                break;
              } // case 26
              // Each tag-34 entry is parsed as its own ResponseHeader by that type's PARSER and
              // appended in wire order.
              case 34: {
                ResponseHeader m =
                    input.readMessage(
                        ResponseHeader.PARSER,
                        extensionRegistry);
                // The header goes to whichever holder is active: the plain list or the field
                // builder.
                if (responseHeaderBuilder_ == null) {
                  ensureResponseHeaderIsMutable();
                  responseHeader_.add(m);
                } else {
                  responseHeaderBuilder_.addMessage(m);
                }
                break;
              } // case 34
              // Parses into the currentRange field builder, creating it if needed, so a second
              // occurrence of field 5 merges into the first instead of replacing it.
              case 42: {
                input.readMessage(
                    getCurrentRangeFieldBuilder().getBuilder(),
                    extensionRegistry);
                // Builder bit 0x10 for the range; buildPartial moves it to message bit 0x8.
                bitField0_ |= 0x00000010;
                break;
              } // case 42
              case 48: {
                totalCount_ = input.readInt64();
                bitField0_ |= 0x00000020;
                break;
              } // case 48
              // Repeated fields have no presence bit; ensureRepresentationIsMutable sets the
              // ownership bit 0x40 instead.
              case 58: {
                ByteString v = input.readBytes();
                ensureRepresentationIsMutable();
                representation_.add(v);
                break;
              } // case 58
              case 66: {
                errorCode_ = input.readBytes();
                bitField0_ |= 0x00000080;
                break;
              } // case 66
              case 74: {
                // Kept as bytes inside the lazy string list and decoded only when read.
                ByteString bs = input.readBytes();
                ensureErrorColumnIsMutable();
                errorColumn_.add(bs);
                break;
              } // case 74
              case 82: {
                hitFrom_ = input.readBytes();
                bitField0_ |= 0x00000200;
                break;
              } // case 82
              case 88: {
                timeTaken_ = input.readInt32();
                bitField0_ |= 0x00000400;
                break;
              } // case 88
              case 98: {
                errorResource_ = input.readBytes();
                bitField0_ |= 0x00000800;
                break;
              } // case 98
              case 106: {
                response_ = input.readBytes();
                bitField0_ |= 0x00001000;
                break;
              } // case 106
              case 114: {
                localizedMessage_ = input.readBytes();
                bitField0_ |= 0x00002000;
                break;
              } // case 114
              case 122: {
                exceptionClass_ = input.readBytes();
                bitField0_ |= 0x00004000;
                break;
              } // case 122
              case 130: {
                errorClass_ = input.readBytes();
                bitField0_ |= 0x00008000;
                break;
              } // case 130
              case 138: {
                ids_ = input.readBytes();
                bitField0_ |= 0x00010000;
                break;
              } // case 138
              // Unrecognised tags are kept as unknown fields; an end-group tag stops the loop.
              default: {
                if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                  done = true; // was an endgroup tag
                }
                break;
              } // default:
            } // switch (tag)
          } // while (!done)
        } catch (InvalidProtocolBufferException e) {
          // When the failure came from the stream, the underlying IOException is rethrown.
          throw e.unwrapIOException();
        } finally {
          // Runs on failure too, so a parent builder sees the fields read so far.
          onChanged();
        } // finally
        return this;
      }
      /**
       * The builder's own bit layout, described at clear(); it is wider than the message's because
       * it also records list ownership.
       */
      private int bitField0_;

      /**
       * Starts as "", matching the message default.
       */
      private Object resourceType_ = "";
      /**
       * <code>required string resourceType = 1;</code> 
       * @return Whether the resourceType field is set.
       */
      public boolean hasResourceType() {
        return ((bitField0_ & 0x00000001) != 0);
      }
      /**
       * <code>required string resourceType = 1;</code> 
       * @return The resourceType.
       */
      public java.lang.String getResourceType() {
        // Decodes bytes set by mergeFrom or setResourceTypeBytes, caching only valid UTF-8.
        Object ref = resourceType_;
        if (!(ref instanceof java.lang.String)) {
          ByteString bs =
              (ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          if (bs.isValidUtf8()) {
            resourceType_ = s;
          }
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>required string resourceType = 1;</code> 
       * @return The bytes for resourceType.
       */
      public ByteString
          getResourceTypeBytes() {
        // Encodes and caches the String form as bytes.
        Object ref = resourceType_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          resourceType_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>required string resourceType = 1;</code> 
       * @param value The resourceType to set.
       * @return This builder for chaining.
       */
      public Builder setResourceType(
          java.lang.String value) {
        // null is rejected; "" is accepted and counts as present for the required check.
        if (value == null) { throw new NullPointerException(); }
        resourceType_ = value;
        bitField0_ |= 0x00000001;
        onChanged();
        return this;
      }
      /**
       * <code>required string resourceType = 1;</code> 
       * @return This builder for chaining.
       */
      public Builder clearResourceType() {
        // Restores "" and clears bit 0x1, so build() fails until resourceType is set again.
        resourceType_ = getDefaultInstance().getResourceType();
        bitField0_ = (bitField0_ & ~0x00000001);
        onChanged();
        return this;
      }
      /**
       * <code>required string resourceType = 1;</code> 
       * @param value The bytes for resourceType to set.
       * @return This builder for chaining.
       */
      public Builder setResourceTypeBytes(
          ByteString value) {
        // Stores the bytes unvalidated; they are decoded when read.
        if (value == null) { throw new NullPointerException(); }
        resourceType_ = value;
        bitField0_ |= 0x00000001;
        onChanged();
        return this;
      }

      /**
       * Builder bit 0x2, which maps to message bit 0x2.
       */
      private int httpResponseCode_ ;
      /**
       * <code>optional int32 httpResponseCode = 2;</code> 
       * @return Whether the httpResponseCode field is set.
       */
      @Override
      public boolean hasHttpResponseCode() {
        return ((bitField0_ & 0x00000002) != 0);
      }
      /**
       * <code>optional int32 httpResponseCode = 2;</code> 
       * @return The httpResponseCode.
       */
      @Override
      public int getHttpResponseCode() {
        return httpResponseCode_;
      }
      /**
       * <code>optional int32 httpResponseCode = 2;</code> 
       * @param value The httpResponseCode to set.
       * @return This builder for chaining.
       */
      public Builder setHttpResponseCode(int value) {

        // Any int is accepted, including 0, and marks the field present.
        httpResponseCode_ = value;
        bitField0_ |= 0x00000002;
        onChanged();
        return this;
      }
      /**
       * <code>optional int32 httpResponseCode = 2;</code> 
       * @return This builder for chaining.
       */
      public Builder clearHttpResponseCode() {
        // Clears presence and zeroes the value.
        bitField0_ = (bitField0_ & ~0x00000002);
        httpResponseCode_ = 0;
        onChanged();
        return this;
      }

      /**
       * Builder bit 0x4, which maps to message bit 0x4.
       */
      private Object errorCause_ = "";
      /**
       * <code>optional string errorCause = 3;</code> 
       * @return Whether the errorCause field is set.
       */
      public boolean hasErrorCause() {
        return ((bitField0_ & 0x00000004) != 0);
      }
      /**
       * <code>optional string errorCause = 3;</code> 
       * @return The errorCause.
       */
      public java.lang.String getErrorCause() {
        // Lazy decode of the stored bytes.
        Object ref = errorCause_;
        if (!(ref instanceof java.lang.String)) {
          ByteString bs =
              (ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          if (bs.isValidUtf8()) {
            errorCause_ = s;
          }
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>optional string errorCause = 3;</code> 
       * @return The bytes for errorCause.
       */
      public ByteString
          getErrorCauseBytes() {
        // Lazy encode, cached as bytes.
        Object ref = errorCause_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          errorCause_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string errorCause = 3;</code> 
       * @param value The errorCause to set.
       * @return This builder for chaining.
       */
      public Builder setErrorCause(
          java.lang.String value) {
        // Rejects null; marks errorCause present.
        if (value == null) { throw new NullPointerException(); }
        errorCause_ = value;
        bitField0_ |= 0x00000004;
        onChanged();
        return this;
      }
      /**
       * <code>optional string errorCause = 3;</code> 
       * @return This builder for chaining.
       */
      public Builder clearErrorCause() {
        // Restores "" and clears bit 0x4.
        errorCause_ = getDefaultInstance().getErrorCause();
        bitField0_ = (bitField0_ & ~0x00000004);
        onChanged();
        return this;
      }
      /**
       * <code>optional string errorCause = 3;</code> 
       * @param value The bytes for errorCause to set.
       * @return This builder for chaining.
       */
      public Builder setErrorCauseBytes(
          ByteString value) {
        // Stores the bytes without a UTF-8 check.
        if (value == null) { throw new NullPointerException(); }
        errorCause_ = value;
        bitField0_ |= 0x00000004;
        onChanged();
        return this;
      }

      /**
       * Used only while responseHeaderBuilder_ is null; it is set to null once the field builder
       * takes over, so every accessor branches on which of the two holds the data.
       */
      private java.util.List<ResponseHeader> responseHeader_ =
        java.util.Collections.emptyList();
      /**
       * If the list might be shared (bit 0x8 clear), it is copied into a new ArrayList and the bit
       * set; later calls see the bit and do nothing.
       */
      private void ensureResponseHeaderIsMutable() {
        if (!((bitField0_ & 0x00000008) != 0)) {
          responseHeader_ = new java.util.ArrayList<ResponseHeader>(responseHeader_);
          bitField0_ |= 0x00000008;
         }
      }

      /**
       * Created lazily by getResponseHeaderFieldBuilder, and only once per builder unless
       * mergeFrom disposes of an empty one.
       */
      private RepeatedFieldBuilderV3<
          ResponseHeader, ResponseHeader.Builder, ResponseHeaderOrBuilder> responseHeaderBuilder_;

      /**
       * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code> 
       */
      public java.util.List<ResponseHeader> getResponseHeaderList() {
        // The plain list is wrapped so callers cannot change it without going through the builder.
        if (responseHeaderBuilder_ == null) {
          return java.util.Collections.unmodifiableList(responseHeader_);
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
        // null is rejected in list mode. The index must already exist, or set throws
        // IndexOutOfBoundsException.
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
        // builderForValue.build() throws if that header lacks a name or a value, and the list is
        // left unchanged in that case.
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
        // Appends to the end; null is rejected in list mode.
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
        // Inserts at index and shifts later headers right; an index equal to the count appends.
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
        // Builds the header first, so an incomplete header builder throws before anything is
        // added.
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
        // Builds the header and then inserts it at index, shifting the ones after it.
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
        // Copies each element of values into the list after making it mutable.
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
        // Drops the list in favour of the shared empty list and clears the ownership bit, or
        // clears the field builder in field-builder mode.
        if (responseHeaderBuilder_ == null) {
          responseHeader_ = java.util.Collections.emptyList();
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
        // Removes the header at index and shifts later ones left; the index must be in range.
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
        // Switches this builder to field-builder mode for good, then returns a builder for the
        // element; edits through it show up in this builder's list.
        return getResponseHeaderFieldBuilder().getBuilder(index);
      }
      /**
       * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code> 
       */
      @Override
      public ResponseHeaderOrBuilder getResponseHeaderOrBuilder(
          int index) {
        // Returns either the stored message or the live nested builder, depending on the mode.
        if (responseHeaderBuilder_ == null) {
          return responseHeader_.get(index);
        } else {
          return responseHeaderBuilder_.getMessageOrBuilder(index);
        }
      }
      /**
       * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code> 
       */
      @Override
      public java.util.List<? extends ResponseHeaderOrBuilder> 
           getResponseHeaderOrBuilderList() {
        // In field-builder mode, the list may contain live builders rather than built messages.
        if (responseHeaderBuilder_ != null) {
          return responseHeaderBuilder_.getMessageOrBuilderList();
        } else {
          return java.util.Collections.unmodifiableList(responseHeader_);
        }
      }
      /**
       * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code> 
       */
      public ResponseHeader.Builder addResponseHeaderBuilder() {
        // Appends an empty header and returns its builder. The header stays incomplete until both
        // its name and value are set, so build() fails meanwhile.
        return getResponseHeaderFieldBuilder().addBuilder(
            ResponseHeader.getDefaultInstance());
      }
      /**
       * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code> 
       */
      public ResponseHeader.Builder addResponseHeaderBuilder(
          int index) {
        // Inserts an empty header at index and returns its builder.
        return getResponseHeaderFieldBuilder().addBuilder(
            index, ResponseHeader.getDefaultInstance());
      }
      /**
       * <code>repeated .resource.PBRepresentation.ResponseHeader responseHeader = 4;</code> 
       */
      public java.util.List<ResponseHeader.Builder> 
           getResponseHeaderBuilderList() {
        // Forces field-builder mode and returns builders for every header.
        return getResponseHeaderFieldBuilder().getBuilderList();
      }
      /**
       * Creates the field builder once, handing it the current list and whether this builder owns
       * it (bit 0x8) so it can reuse the list rather than copy it. responseHeader_ is then set to
       * null.
       */
      private RepeatedFieldBuilderV3<
          ResponseHeader, ResponseHeader.Builder, ResponseHeaderOrBuilder> 
          getResponseHeaderFieldBuilder() {
        if (responseHeaderBuilder_ == null) {
          responseHeaderBuilder_ = new RepeatedFieldBuilderV3<
              ResponseHeader, ResponseHeader.Builder, ResponseHeaderOrBuilder>(
                  responseHeader_,
                  ((bitField0_ & 0x00000008) != 0),
                  getParentForChildren(),
                  isClean());
          responseHeader_ = null;
        }
        return responseHeaderBuilder_;
      }

      /**
       * Used only while currentRangeBuilder_ is null; getCurrentRangeFieldBuilder moves the value
       * into the field builder and sets this to null.
       */
      private Range currentRange_;
      private SingleFieldBuilderV3<
          Range, Range.Builder, RangeOrBuilder> currentRangeBuilder_;
      /**
       * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code> 
       * @return Whether the currentRange field is set.
       */
      public boolean hasCurrentRange() {
        // Builder bit 0x10, which buildPartial turns into message bit 0x8.
        return ((bitField0_ & 0x00000010) != 0);
      }
      /**
       * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code> 
       * @return The currentRange.
       */
      public Range getCurrentRange() {
        // Returns the empty default Range when nothing is set in list mode; in field-builder mode
        // the nested builder supplies the value.
        if (currentRangeBuilder_ == null) {
          return currentRange_ == null ? Range.getDefaultInstance() : currentRange_;
        } else {
          return currentRangeBuilder_.getMessage();
        }
      }
      /**
       * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code> 
       */
      public Builder setCurrentRange(Range value) {
        // Replaces any existing range; the bit is set after either branch.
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
        // builderForValue.build() throws if start or noOfResults is missing.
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
        // When a non-default range is already set, the two are merged field by field; otherwise
        // value is adopted as it is. For example, a held start=0 and noOfResults=10 merged with a
        // Range of only start=20 gives start=20 and noOfResults=10.
        if (currentRangeBuilder_ == null) {
          if (((bitField0_ & 0x00000010) != 0) &&
              currentRange_ != null &&
              currentRange_ != Range.getDefaultInstance()) {
            // buildPartial keeps the merge possible even when the result still lacks a required
            // field.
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
        // Drops the range or clears the nested builder, then clears bit 0x10.
        if (currentRangeBuilder_ == null) {
          currentRange_ = null;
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
        // Marks the field present immediately, even if nothing is set on the returned builder.
        // Afterwards isInitialized stays false until start and noOfResults are set on it.
        bitField0_ |= 0x00000010;
        onChanged();
        return getCurrentRangeFieldBuilder().getBuilder();
      }
      /**
       * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code> 
       */
      @Override
      public RangeOrBuilder getCurrentRangeOrBuilder() {
        // Prefers the live nested builder when one exists, so reads reflect pending edits.
        if (currentRangeBuilder_ != null) {
          return currentRangeBuilder_.getMessageOrBuilder();
        } else {
          return currentRange_ == null ?
              Range.getDefaultInstance() : currentRange_;
        }
      }
      /**
       * <code>optional .resource.PBRepresentation.Range currentRange = 5;</code> 
       */
      private SingleFieldBuilderV3<
          Range, Range.Builder, RangeOrBuilder> 
          getCurrentRangeFieldBuilder() {
        // Seeds the field builder with the current value, or the default Range when none is set,
        // then sets currentRange_ to null because the field builder now owns the value.
        if (currentRangeBuilder_ == null) {
          currentRangeBuilder_ = new SingleFieldBuilderV3<
              Range, Range.Builder, RangeOrBuilder>(
                  getCurrentRange(),
                  getParentForChildren(),
                  isClean());
          currentRange_ = null;
        }
        return currentRangeBuilder_;
      }

      /**
       * Builder bit 0x20, which maps to message bit 0x10.
       */
      private long totalCount_ ;
      /**
       * <code>optional int64 totalCount = 6;</code> 
       * @return Whether the totalCount field is set.
       */
      @Override
      public boolean hasTotalCount() {
        return ((bitField0_ & 0x00000020) != 0);
      }
      /**
       * <code>optional int64 totalCount = 6;</code> 
       * @return The totalCount.
       */
      @Override
      public long getTotalCount() {
        return totalCount_;
      }
      /**
       * <code>optional int64 totalCount = 6;</code> 
       * @param value The totalCount to set.
       * @return This builder for chaining.
       */
      public Builder setTotalCount(long value) {

        // Any long is accepted and marks the field present.
        totalCount_ = value;
        bitField0_ |= 0x00000020;
        onChanged();
        return this;
      }
      /**
       * <code>optional int64 totalCount = 6;</code> 
       * @return This builder for chaining.
       */
      public Builder clearTotalCount() {
        // Clears presence and zeroes the value.
        bitField0_ = (bitField0_ & ~0x00000020);
        totalCount_ = 0L;
        onChanged();
        return this;
      }

      /**
       * Starts as the shared empty list; bit 0x40 records when it has been replaced by this
       * builder's own ArrayList.
       */
      private java.util.List<ByteString> representation_ = java.util.Collections.emptyList();
      /**
       * Copies only when bit 0x40 is clear, so a list shared with a built or merged message is
       * never changed in place.
       */
      private void ensureRepresentationIsMutable() {
        if (!((bitField0_ & 0x00000040) != 0)) {
          representation_ = new java.util.ArrayList<ByteString>(representation_);
          bitField0_ |= 0x00000040;
         }
      }
      /**
       * <code>repeated bytes representation = 7;</code> 
       * @return A list containing the representation.
       */
      public java.util.List<ByteString>
          getRepresentationList() {
        // When the builder owns a mutable list, it returns an unmodifiable view so callers cannot
        // bypass the builder; otherwise the list is already immutable and returned directly.
        return ((bitField0_ & 0x00000040) != 0) ?
                 java.util.Collections.unmodifiableList(representation_) : representation_;
      }
      /**
       * <code>repeated bytes representation = 7;</code> 
       * @return The count of representation.
       */
      public int getRepresentationCount() {
        return representation_.size();
      }
      /**
       * <code>repeated bytes representation = 7;</code> 
       * @param index The index of the element to return.
       * @return The representation at the given index.
       */
      public ByteString getRepresentation(int index) {
        return representation_.get(index);
      }
      /**
       * <code>repeated bytes representation = 7;</code> 
       * @param index The index to set the value at.
       * @param value The representation to set.
       * @return This builder for chaining.
       */
      public Builder setRepresentation(
          int index, ByteString value) {
        // Null is rejected, and the index must already exist.
        if (value == null) { throw new NullPointerException(); }
        ensureRepresentationIsMutable();
        representation_.set(index, value);
        onChanged();
        return this;
      }
      /**
       * <code>repeated bytes representation = 7;</code> 
       * @param value The representation to add.
       * @return This builder for chaining.
       */
      public Builder addRepresentation(ByteString value) {
        // Null is rejected; the payload is appended after making the list mutable.
        if (value == null) { throw new NullPointerException(); }
        ensureRepresentationIsMutable();
        representation_.add(value);
        onChanged();
        return this;
      }
      /**
       * <code>repeated bytes representation = 7;</code> 
       * @param values The representation to add.
       * @return This builder for chaining.
       */
      public Builder addAllRepresentation(
          Iterable<? extends ByteString> values) {
        // Makes the list mutable, then appends each value in iteration order.
        ensureRepresentationIsMutable();
        AbstractMessageLite.Builder.addAll(
            values, representation_);
        onChanged();
        return this;
      }
      /**
       * <code>repeated bytes representation = 7;</code> 
       * @return This builder for chaining.
       */
      public Builder clearRepresentation() {
        // Swaps in the shared empty list and clears bit 0x40.
        representation_ = java.util.Collections.emptyList();
        bitField0_ = (bitField0_ & ~0x00000040);
        onChanged();
        return this;
      }

      /**
       * Builder bit 0x80, which maps to message bit 0x20.
       */
      private Object errorCode_ = "";
      /**
       * <code>optional string errorCode = 8;</code> 
       * @return Whether the errorCode field is set.
       */
      public boolean hasErrorCode() {
        return ((bitField0_ & 0x00000080) != 0);
      }
      /**
       * <code>optional string errorCode = 8;</code> 
       * @return The errorCode.
       */
      public java.lang.String getErrorCode() {
        // Lazy decode of errorCode bytes.
        Object ref = errorCode_;
        if (!(ref instanceof java.lang.String)) {
          ByteString bs =
              (ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          if (bs.isValidUtf8()) {
            errorCode_ = s;
          }
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>optional string errorCode = 8;</code> 
       * @return The bytes for errorCode.
       */
      public ByteString
          getErrorCodeBytes() {
        // Lazy encode of the errorCode String.
        Object ref = errorCode_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          errorCode_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string errorCode = 8;</code> 
       * @param value The errorCode to set.
       * @return This builder for chaining.
       */
      public Builder setErrorCode(
          java.lang.String value) {
        // Rejects null; sets builder bit 0x80.
        if (value == null) { throw new NullPointerException(); }
        errorCode_ = value;
        bitField0_ |= 0x00000080;
        onChanged();
        return this;
      }
      /**
       * <code>optional string errorCode = 8;</code> 
       * @return This builder for chaining.
       */
      public Builder clearErrorCode() {
        // Restores "" and clears bit 0x80.
        errorCode_ = getDefaultInstance().getErrorCode();
        bitField0_ = (bitField0_ & ~0x00000080);
        onChanged();
        return this;
      }
      /**
       * <code>optional string errorCode = 8;</code> 
       * @param value The bytes for errorCode to set.
       * @return This builder for chaining.
       */
      public Builder setErrorCodeBytes(
          ByteString value) {
        // Stores the bytes unvalidated.
        if (value == null) { throw new NullPointerException(); }
        errorCode_ = value;
        bitField0_ |= 0x00000080;
        onChanged();
        return this;
      }

      /**
       * Starts as the shared empty list; bit 0x100 records when this builder has its own copy.
       */
      private LazyStringList errorColumn_ =  LazyStringArrayList.EMPTY;
      /**
       * Copies into a new LazyStringArrayList only when bit 0x100 is clear, keeping shared lists
       * untouched.
       */
      private void ensureErrorColumnIsMutable() {
        if (!((bitField0_ & 0x00000100) != 0)) {
          errorColumn_ = new LazyStringArrayList(errorColumn_);
          bitField0_ |= 0x00000100;
         }
      }
      /**
       * <code>repeated string errorColumn = 9;</code> 
       * @return A list containing the errorColumn.
       */
      public ProtocolStringList
          getErrorColumnList() {
        // An unmodifiable view, so edits must go through the builder methods.
        return errorColumn_.getUnmodifiableView();
      }
      /**
       * <code>repeated string errorColumn = 9;</code> 
       * @return The count of errorColumn.
       */
      public int getErrorColumnCount() {
        return errorColumn_.size();
      }
      /**
       * <code>repeated string errorColumn = 9;</code> 
       * @param index The index of the element to return.
       * @return The errorColumn at the given index.
       */
      public String getErrorColumn(int index) {
        return errorColumn_.get(index);
      }
      /**
       * <code>repeated string errorColumn = 9;</code> 
       * @param index The index of the value to return.
       * @return The bytes of the errorColumn at the given index.
       */
      public ByteString
          getErrorColumnBytes(int index) {
        return errorColumn_.getByteString(index);
      }
      /**
       * <code>repeated string errorColumn = 9;</code> 
       * @param index The index to set the value at.
       * @param value The errorColumn to set.
       * @return This builder for chaining.
       */
      public Builder setErrorColumn(
          int index, java.lang.String value) {
        // Rejects null; the index must already exist.
        if (value == null) { throw new NullPointerException(); }
        ensureErrorColumnIsMutable();
        errorColumn_.set(index, value);
        onChanged();
        return this;
      }
      /**
       * <code>repeated string errorColumn = 9;</code> 
       * @param value The errorColumn to add.
       * @return This builder for chaining.
       */
      public Builder addErrorColumn(
          java.lang.String value) {
        // Rejects null and appends after making the list mutable.
        if (value == null) { throw new NullPointerException(); }
        ensureErrorColumnIsMutable();
        errorColumn_.add(value);
        onChanged();
        return this;
      }
      /**
       * <code>repeated string errorColumn = 9;</code> 
       * @param values The errorColumn to add.
       * @return This builder for chaining.
       */
      public Builder addAllErrorColumn(
          Iterable<java.lang.String> values) {
        // Makes the list mutable and appends each string of values.
        ensureErrorColumnIsMutable();
        AbstractMessageLite.Builder.addAll(
            values, errorColumn_);
        onChanged();
        return this;
      }
      /**
       * <code>repeated string errorColumn = 9;</code> 
       * @return This builder for chaining.
       */
      public Builder clearErrorColumn() {
        // Swaps in the shared empty list and clears bit 0x100.
        errorColumn_ =  LazyStringArrayList.EMPTY;
        bitField0_ = (bitField0_ & ~0x00000100);
        onChanged();
        return this;
      }
      /**
       * <code>repeated string errorColumn = 9;</code> 
       * @param value The bytes of the errorColumn to add.
       * @return This builder for chaining.
       */
      public Builder addErrorColumnBytes(
          ByteString value) {
        // Appends raw bytes without a UTF-8 check; they are decoded when read.
        if (value == null) { throw new NullPointerException(); }
        ensureErrorColumnIsMutable();
        errorColumn_.add(value);
        onChanged();
        return this;
      }

      /**
       * Builder bit 0x200, which buildPartial turns into message bit 0x40.
       */
      private Object hitFrom_ = "";
      /**
       * <code>optional string hitFrom = 10;</code> 
       * @return Whether the hitFrom field is set.
       */
      public boolean hasHitFrom() {
        return ((bitField0_ & 0x00000200) != 0);
      }
      /**
       * <code>optional string hitFrom = 10;</code> 
       * @return The hitFrom.
       */
      public java.lang.String getHitFrom() {
        // Lazy decode of hitFrom.
        Object ref = hitFrom_;
        if (!(ref instanceof java.lang.String)) {
          ByteString bs =
              (ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          if (bs.isValidUtf8()) {
            hitFrom_ = s;
          }
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>optional string hitFrom = 10;</code> 
       * @return The bytes for hitFrom.
       */
      public ByteString
          getHitFromBytes() {
        // Lazy encode of hitFrom.
        Object ref = hitFrom_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          hitFrom_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string hitFrom = 10;</code> 
       * @param value The hitFrom to set.
       * @return This builder for chaining.
       */
      public Builder setHitFrom(
          java.lang.String value) {
        // Rejects null; sets builder bit 0x200.
        if (value == null) { throw new NullPointerException(); }
        hitFrom_ = value;
        bitField0_ |= 0x00000200;
        onChanged();
        return this;
      }
      /**
       * <code>optional string hitFrom = 10;</code> 
       * @return This builder for chaining.
       */
      public Builder clearHitFrom() {
        // Restores "" and clears bit 0x200.
        hitFrom_ = getDefaultInstance().getHitFrom();
        bitField0_ = (bitField0_ & ~0x00000200);
        onChanged();
        return this;
      }
      /**
       * <code>optional string hitFrom = 10;</code> 
       * @param value The bytes for hitFrom to set.
       * @return This builder for chaining.
       */
      public Builder setHitFromBytes(
          ByteString value) {
        // Stores the bytes without validation.
        if (value == null) { throw new NullPointerException(); }
        hitFrom_ = value;
        bitField0_ |= 0x00000200;
        onChanged();
        return this;
      }

      /**
       * Builder bit 0x400, which maps to message bit 0x80.
       */
      private int timeTaken_ ;
      /**
       * <code>optional int32 timeTaken = 11;</code> 
       * @return Whether the timeTaken field is set.
       */
      @Override
      public boolean hasTimeTaken() {
        return ((bitField0_ & 0x00000400) != 0);
      }
      /**
       * <code>optional int32 timeTaken = 11;</code> 
       * @return The timeTaken.
       */
      @Override
      public int getTimeTaken() {
        return timeTaken_;
      }
      /**
       * <code>optional int32 timeTaken = 11;</code> 
       * @param value The timeTaken to set.
       * @return This builder for chaining.
       */
      public Builder setTimeTaken(int value) {

        // Any int is accepted and marks timeTaken present.
        timeTaken_ = value;
        bitField0_ |= 0x00000400;
        onChanged();
        return this;
      }
      /**
       * <code>optional int32 timeTaken = 11;</code> 
       * @return This builder for chaining.
       */
      public Builder clearTimeTaken() {
        // Clears presence and zeroes the value.
        bitField0_ = (bitField0_ & ~0x00000400);
        timeTaken_ = 0;
        onChanged();
        return this;
      }

      /**
       * Builder bit 0x800, which maps to message bit 0x100.
       */
      private Object errorResource_ = "";
      /**
       * <code>optional string errorResource = 12;</code> 
       * @return Whether the errorResource field is set.
       */
      public boolean hasErrorResource() {
        return ((bitField0_ & 0x00000800) != 0);
      }
      /**
       * <code>optional string errorResource = 12;</code> 
       * @return The errorResource.
       */
      public java.lang.String getErrorResource() {
        // Lazy decode of errorResource.
        Object ref = errorResource_;
        if (!(ref instanceof java.lang.String)) {
          ByteString bs =
              (ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          if (bs.isValidUtf8()) {
            errorResource_ = s;
          }
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>optional string errorResource = 12;</code> 
       * @return The bytes for errorResource.
       */
      public ByteString
          getErrorResourceBytes() {
        // Lazy encode of errorResource.
        Object ref = errorResource_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          errorResource_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string errorResource = 12;</code> 
       * @param value The errorResource to set.
       * @return This builder for chaining.
       */
      public Builder setErrorResource(
          java.lang.String value) {
        // Rejects null; sets builder bit 0x800.
        if (value == null) { throw new NullPointerException(); }
        errorResource_ = value;
        bitField0_ |= 0x00000800;
        onChanged();
        return this;
      }
      /**
       * <code>optional string errorResource = 12;</code> 
       * @return This builder for chaining.
       */
      public Builder clearErrorResource() {
        // Restores "" and clears bit 0x800.
        errorResource_ = getDefaultInstance().getErrorResource();
        bitField0_ = (bitField0_ & ~0x00000800);
        onChanged();
        return this;
      }
      /**
       * <code>optional string errorResource = 12;</code> 
       * @param value The bytes for errorResource to set.
       * @return This builder for chaining.
       */
      public Builder setErrorResourceBytes(
          ByteString value) {
        // Stores the bytes without validation.
        if (value == null) { throw new NullPointerException(); }
        errorResource_ = value;
        bitField0_ |= 0x00000800;
        onChanged();
        return this;
      }

      /**
       * Builder bit 0x1000, which maps to message bit 0x200.
       */
      private Object response_ = "";
      /**
       * <code>optional string response = 13;</code> 
       * @return Whether the response field is set.
       */
      public boolean hasResponse() {
        return ((bitField0_ & 0x00001000) != 0);
      }
      /**
       * <code>optional string response = 13;</code> 
       * @return The response.
       */
      public java.lang.String getResponse() {
        // Lazy decode of response.
        Object ref = response_;
        if (!(ref instanceof java.lang.String)) {
          ByteString bs =
              (ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          if (bs.isValidUtf8()) {
            response_ = s;
          }
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>optional string response = 13;</code> 
       * @return The bytes for response.
       */
      public ByteString
          getResponseBytes() {
        // Lazy encode of response.
        Object ref = response_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          response_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string response = 13;</code> 
       * @param value The response to set.
       * @return This builder for chaining.
       */
      public Builder setResponse(
          java.lang.String value) {
        // Rejects null; sets builder bit 0x1000.
        if (value == null) { throw new NullPointerException(); }
        response_ = value;
        bitField0_ |= 0x00001000;
        onChanged();
        return this;
      }
      /**
       * <code>optional string response = 13;</code> 
       * @return This builder for chaining.
       */
      public Builder clearResponse() {
        // Restores "" and clears bit 0x1000.
        response_ = getDefaultInstance().getResponse();
        bitField0_ = (bitField0_ & ~0x00001000);
        onChanged();
        return this;
      }
      /**
       * <code>optional string response = 13;</code> 
       * @param value The bytes for response to set.
       * @return This builder for chaining.
       */
      public Builder setResponseBytes(
          ByteString value) {
        // Stores the bytes without validation.
        if (value == null) { throw new NullPointerException(); }
        response_ = value;
        bitField0_ |= 0x00001000;
        onChanged();
        return this;
      }

      /**
       * Builder bit 0x2000, which maps to message bit 0x400.
       */
      private Object localizedMessage_ = "";
      /**
       * <code>optional string localizedMessage = 14;</code> 
       * @return Whether the localizedMessage field is set.
       */
      public boolean hasLocalizedMessage() {
        return ((bitField0_ & 0x00002000) != 0);
      }
      /**
       * <code>optional string localizedMessage = 14;</code> 
       * @return The localizedMessage.
       */
      public java.lang.String getLocalizedMessage() {
        // Lazy decode of localizedMessage.
        Object ref = localizedMessage_;
        if (!(ref instanceof java.lang.String)) {
          ByteString bs =
              (ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          if (bs.isValidUtf8()) {
            localizedMessage_ = s;
          }
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>optional string localizedMessage = 14;</code> 
       * @return The bytes for localizedMessage.
       */
      public ByteString
          getLocalizedMessageBytes() {
        // Lazy encode of localizedMessage.
        Object ref = localizedMessage_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          localizedMessage_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string localizedMessage = 14;</code> 
       * @param value The localizedMessage to set.
       * @return This builder for chaining.
       */
      public Builder setLocalizedMessage(
          java.lang.String value) {
        // Rejects null; sets builder bit 0x2000.
        if (value == null) { throw new NullPointerException(); }
        localizedMessage_ = value;
        bitField0_ |= 0x00002000;
        onChanged();
        return this;
      }
      /**
       * <code>optional string localizedMessage = 14;</code> 
       * @return This builder for chaining.
       */
      public Builder clearLocalizedMessage() {
        // Restores "" and clears bit 0x2000.
        localizedMessage_ = getDefaultInstance().getLocalizedMessage();
        bitField0_ = (bitField0_ & ~0x00002000);
        onChanged();
        return this;
      }
      /**
       * <code>optional string localizedMessage = 14;</code> 
       * @param value The bytes for localizedMessage to set.
       * @return This builder for chaining.
       */
      public Builder setLocalizedMessageBytes(
          ByteString value) {
        // Stores the bytes without validation.
        if (value == null) { throw new NullPointerException(); }
        localizedMessage_ = value;
        bitField0_ |= 0x00002000;
        onChanged();
        return this;
      }

      /**
       * Builder bit 0x4000, which maps to message bit 0x800.
       */
      private Object exceptionClass_ = "";
      /**
       * <code>optional string exceptionClass = 15;</code> 
       * @return Whether the exceptionClass field is set.
       */
      public boolean hasExceptionClass() {
        return ((bitField0_ & 0x00004000) != 0);
      }
      /**
       * <code>optional string exceptionClass = 15;</code> 
       * @return The exceptionClass.
       */
      public java.lang.String getExceptionClass() {
        // Lazy decode of exceptionClass.
        Object ref = exceptionClass_;
        if (!(ref instanceof java.lang.String)) {
          ByteString bs =
              (ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          if (bs.isValidUtf8()) {
            exceptionClass_ = s;
          }
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>optional string exceptionClass = 15;</code> 
       * @return The bytes for exceptionClass.
       */
      public ByteString
          getExceptionClassBytes() {
        // Lazy encode of exceptionClass.
        Object ref = exceptionClass_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          exceptionClass_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string exceptionClass = 15;</code> 
       * @param value The exceptionClass to set.
       * @return This builder for chaining.
       */
      public Builder setExceptionClass(
          java.lang.String value) {
        // Rejects null; sets builder bit 0x4000.
        if (value == null) { throw new NullPointerException(); }
        exceptionClass_ = value;
        bitField0_ |= 0x00004000;
        onChanged();
        return this;
      }
      /**
       * <code>optional string exceptionClass = 15;</code> 
       * @return This builder for chaining.
       */
      public Builder clearExceptionClass() {
        // Restores "" and clears bit 0x4000.
        exceptionClass_ = getDefaultInstance().getExceptionClass();
        bitField0_ = (bitField0_ & ~0x00004000);
        onChanged();
        return this;
      }
      /**
       * <code>optional string exceptionClass = 15;</code> 
       * @param value The bytes for exceptionClass to set.
       * @return This builder for chaining.
       */
      public Builder setExceptionClassBytes(
          ByteString value) {
        // Stores the bytes without validation.
        if (value == null) { throw new NullPointerException(); }
        exceptionClass_ = value;
        bitField0_ |= 0x00004000;
        onChanged();
        return this;
      }

      /**
       * Builder bit 0x8000, which maps to message bit 0x1000.
       */
      private Object errorClass_ = "";
      /**
       * <code>optional string errorClass = 16;</code> 
       * @return Whether the errorClass field is set.
       */
      public boolean hasErrorClass() {
        return ((bitField0_ & 0x00008000) != 0);
      }
      /**
       * <code>optional string errorClass = 16;</code> 
       * @return The errorClass.
       */
      public java.lang.String getErrorClass() {
        // Lazy decode of errorClass.
        Object ref = errorClass_;
        if (!(ref instanceof java.lang.String)) {
          ByteString bs =
              (ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          if (bs.isValidUtf8()) {
            errorClass_ = s;
          }
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>optional string errorClass = 16;</code> 
       * @return The bytes for errorClass.
       */
      public ByteString
          getErrorClassBytes() {
        // Lazy encode of errorClass.
        Object ref = errorClass_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          errorClass_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string errorClass = 16;</code> 
       * @param value The errorClass to set.
       * @return This builder for chaining.
       */
      public Builder setErrorClass(
          java.lang.String value) {
        // Rejects null; sets builder bit 0x8000.
        if (value == null) { throw new NullPointerException(); }
        errorClass_ = value;
        bitField0_ |= 0x00008000;
        onChanged();
        return this;
      }
      /**
       * <code>optional string errorClass = 16;</code> 
       * @return This builder for chaining.
       */
      public Builder clearErrorClass() {
        // Restores "" and clears bit 0x8000.
        errorClass_ = getDefaultInstance().getErrorClass();
        bitField0_ = (bitField0_ & ~0x00008000);
        onChanged();
        return this;
      }
      /**
       * <code>optional string errorClass = 16;</code> 
       * @param value The bytes for errorClass to set.
       * @return This builder for chaining.
       */
      public Builder setErrorClassBytes(
          ByteString value) {
        // Stores the bytes without validation.
        if (value == null) { throw new NullPointerException(); }
        errorClass_ = value;
        bitField0_ |= 0x00008000;
        onChanged();
        return this;
      }

      /**
       * Builder bit 0x10000, the highest bit the builder uses, which maps to message bit 0x2000.
       */
      private Object ids_ = "";
      /**
       * <code>optional string ids = 17;</code> 
       * @return Whether the ids field is set.
       */
      public boolean hasIds() {
        return ((bitField0_ & 0x00010000) != 0);
      }
      /**
       * <code>optional string ids = 17;</code> 
       * @return The ids.
       */
      public java.lang.String getIds() {
        // Lazy decode of ids.
        Object ref = ids_;
        if (!(ref instanceof java.lang.String)) {
          ByteString bs =
              (ByteString) ref;
          java.lang.String s = bs.toStringUtf8();
          if (bs.isValidUtf8()) {
            ids_ = s;
          }
          return s;
        } else {
          return (java.lang.String) ref;
        }
      }
      /**
       * <code>optional string ids = 17;</code> 
       * @return The bytes for ids.
       */
      public ByteString
          getIdsBytes() {
        // Lazy encode of ids.
        Object ref = ids_;
        if (ref instanceof String) {
          ByteString b = 
              ByteString.copyFromUtf8(
                  (java.lang.String) ref);
          ids_ = b;
          return b;
        } else {
          return (ByteString) ref;
        }
      }
      /**
       * <code>optional string ids = 17;</code> 
       * @param value The ids to set.
       * @return This builder for chaining.
       */
      public Builder setIds(
          java.lang.String value) {
        // Rejects null; sets builder bit 0x10000.
        if (value == null) { throw new NullPointerException(); }
        ids_ = value;
        bitField0_ |= 0x00010000;
        onChanged();
        return this;
      }
      /**
       * <code>optional string ids = 17;</code> 
       * @return This builder for chaining.
       */
      public Builder clearIds() {
        // Restores "" and clears bit 0x10000.
        ids_ = getDefaultInstance().getIds();
        bitField0_ = (bitField0_ & ~0x00010000);
        onChanged();
        return this;
      }
      /**
       * <code>optional string ids = 17;</code> 
       * @param value The bytes for ids to set.
       * @return This builder for chaining.
       */
      public Builder setIdsBytes(
          ByteString value) {
        // Stores the bytes without validation.
        if (value == null) { throw new NullPointerException(); }
        ids_ = value;
        bitField0_ |= 0x00010000;
        onChanged();
        return this;
      }
      /**
       * Replaces the whole unknown-field set.
       */
      @Override
      public final Builder setUnknownFields(
          final UnknownFieldSet unknownFields) {
        return super.setUnknownFields(unknownFields);
      }

      /**
       * Merges into the unknown fields already held.
       */
      @Override
      public final Builder mergeUnknownFields(
          final UnknownFieldSet unknownFields) {
        return super.mergeUnknownFields(unknownFields);
      }


      // @@protoc_insertion_point(builder_scope:resource.PBRepresentation)
    }

    // @@protoc_insertion_point(class_scope:resource.PBRepresentation)
    private static final PBRepresentation DEFAULT_INSTANCE;
    static {
      // The single shared empty PBRepresentation. It fails isInitialized, because resourceType is
      // required, and is compared by identity in toBuilder and mergeFrom.
      DEFAULT_INSTANCE = new PBRepresentation();
    }

    public static PBRepresentation getDefaultInstance() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Decodes by merging input into a new builder and returning buildPartial, so this step does
     * not check required fields. Every failure is rethrown as InvalidProtocolBufferException
     * carrying the partial message.
     */
    @Deprecated public static final Parser<PBRepresentation>
        PARSER = new AbstractParser<PBRepresentation>() {
      @Override
      public PBRepresentation parsePartialFrom(
          CodedInputStream input,
          ExtensionRegistryLite extensionRegistry)
          throws InvalidProtocolBufferException {
        Builder builder = newBuilder();
        try {
          // Nested headers and the range are parsed within this call, through their own parsers
          // and builders.
          builder.mergeFrom(input, extensionRegistry);
        } catch (InvalidProtocolBufferException e) {
          throw e.setUnfinishedMessage(builder.buildPartial());
        } catch (UninitializedMessageException e) {
          throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
        } catch (IOException e) {
          throw new InvalidProtocolBufferException(e)
              .setUnfinishedMessage(builder.buildPartial());
        }
        // May return a message that lacks resourceType or has incomplete nested parts.
        return builder.buildPartial();
      }
    };

    /**
     * Public access to the shared parser.
     */
    public static Parser<PBRepresentation> parser() {
      return PARSER;
    }

    @Override
    public Parser<PBRepresentation> getParserForType() {
      return PARSER;
    }

    @Override
    public PBRepresentation getDefaultInstanceForType() {
      return DEFAULT_INSTANCE;
    }

    /**
     * Read-only view shared by ResponseHeader and its Builder, so header fields can be read from
     * either without building.
     */
    public interface ResponseHeaderOrBuilder extends
        MessageOrBuilder {

      /**
       * <code>required string headerName = 1;</code> 
       * @return Whether the headerName field is set.
       */
      boolean hasHeaderName();
      /**
       * <code>required string headerName = 1;</code> 
       * @return The headerName.
       */
      java.lang.String getHeaderName();
      /**
       * <code>required string headerName = 1;</code> 
       * @return The bytes for headerName.
       */
      ByteString
          getHeaderNameBytes();

      /**
       * <code>required string headerValue = 2;</code> 
       * @return Whether the headerValue field is set.
       */
      boolean hasHeaderValue();
      /**
       * <code>required string headerValue = 2;</code> 
       * @return The headerValue.
       */
      java.lang.String getHeaderValue();
      /**
       * <code>required string headerValue = 2;</code> 
       * @return The bytes for headerValue.
       */
      ByteString
          getHeaderValueBytes();
    }

    /**
     * Read-only view shared by Range and its Builder; getCurrentRangeOrBuilder returns this type
     * so pending builder edits can be read.
     */
    public interface RangeOrBuilder extends
        MessageOrBuilder {

      /**
       * <code>required int32 start = 1;</code> 
       * @return Whether the start field is set.
       */
      boolean hasStart();
      /**
       * <code>required int32 start = 1;</code> 
       * @return The start.
       */
      int getStart();

      /**
       * <code>required int32 noOfResults = 2;</code> 
       * @return Whether the noOfResults field is set.
       */
      boolean hasNoOfResults();
      /**
       * <code>required int32 noOfResults = 2;</code> 
       * @return The noOfResults.
       */
      int getNoOfResults();
    }

  }

  /**
   * Filled once by the static block below; the message class and its Builder both read it through
   * getDescriptor.
   */
  private static final Descriptors.Descriptor
    internal_static_resource_PBRepresentation_descriptor;
  /**
   * Shared by PBRepresentation and its Builder for reflective field access.
   */
  private static final 
    GeneratedMessageV3.FieldAccessorTable internal_static_resource_PBRepresentation_fieldAccessorTable;
  /**
   * Taken from the parent descriptor's nested types by index.
   */
  private static final Descriptors.Descriptor
    internal_static_resource_PBRepresentation_Range_descriptor;
  private static final 
    GeneratedMessageV3.FieldAccessorTable internal_static_resource_PBRepresentation_Range_fieldAccessorTable;
  /**
   * Also taken from the parent descriptor's nested types by index.
   */
  private static final Descriptors.Descriptor
    internal_static_resource_PBRepresentation_ResponseHeader_descriptor;
  private static final 
    GeneratedMessageV3.FieldAccessorTable internal_static_resource_PBRepresentation_ResponseHeader_fieldAccessorTable;

  /**
   * The file-level descriptor, from which the three message descriptors are taken.
   */
  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Assigned exactly once, in the static block below.
   */
  private static  Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized description of the three message types, split across string literals; it is
    // handed unparsed to the runtime below.
    String[] descriptorData = {
      "\n\024representation.proto\022\010resource\"\255\004\n\020PBR" +
      "epresentation\022\024\n\014resourceType\030\001 \002(\t\022\030\n\020h" +
      "ttpResponseCode\030\002 \001(\005\022\022\n\nerrorCause\030\003 \001(" +
      "\t\022A\n\016responseHeader\030\004 \003(\0132).resource.PBR" +
      "epresentation.ResponseHeader\0226\n\014currentR" +
      "ange\030\005 \001(\0132 .resource.PBRepresentation.Ra" +
      "nge\022\022\n\ntotalCount\030\006 \001(\003\022\026\n\016representati" +
      "on\030\007 \003(\014\022\021\n\terrorCode\030\010 \001(\t\022\023\n\013errorColu" +
      "mn\030\t \003(\t\022\017\n\007hitFrom\030\n \001(\t\022\021\n\ttimeTaken\030" +
      "\013 \001(\005\022\025\n\rerrorResource\030\014 \001(\t\022\020\n\010response" +
      "\030\r \001(\t\022\030\n\020localizedMessage\030\016 \001(\t\022\026\n\016exce" +
      "ptionClass\030\017 \001(\t\022\022\n\nerrorClass\030\020 \001(\t\022\013\n\003" +
      "ids\030\021 \001(\t\032+\n\005Range\022\r\n\005start\030\001 \002(\005\022\023\n\013noO" +
      "fResults\030\002 \002(\005\0329\n\016ResponseHeader\022\022\n\nhead" +
      "erName\030\001 \002(\t\022\023\n\013headerValue\030\002 \002(\tB(\n\021com" +
      ".zoho.resourceB\023RepresentationProto"
    };
    // Builds the file descriptor with an empty dependency array, so this description refers to no
    // other descriptor file.
    descriptor = Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
        });
    // Index 0 is the only top-level message type, PBRepresentation.
    internal_static_resource_PBRepresentation_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // The names must follow the field order of the descriptor. The runtime derives accessor names
    // such as getResourceType and hasResourceType from each entry for reflective access.
    internal_static_resource_PBRepresentation_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_resource_PBRepresentation_descriptor,
        new String[] { "ResourceType", "HttpResponseCode", "ErrorCause", "ResponseHeader", "CurrentRange", "TotalCount", "Representation", "ErrorCode", "ErrorColumn", "HitFrom", "TimeTaken", "ErrorResource", "Response", "LocalizedMessage", "ExceptionClass", "ErrorClass", "Ids", });
    // Nested index 0 must be Range, since its descriptor and accessor table are bound to
    // Range.class.
    internal_static_resource_PBRepresentation_Range_descriptor =
      internal_static_resource_PBRepresentation_descriptor.getNestedTypes().get(0);
    // Maps to getStart and getNoOfResults, in field order.
    internal_static_resource_PBRepresentation_Range_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_resource_PBRepresentation_Range_descriptor,
        new String[] { "Start", "NoOfResults", });
    // Nested index 1 must be ResponseHeader, for the same reason.
    internal_static_resource_PBRepresentation_ResponseHeader_descriptor =
      internal_static_resource_PBRepresentation_descriptor.getNestedTypes().get(1);
    // Maps to getHeaderName and getHeaderValue, in field order.
    internal_static_resource_PBRepresentation_ResponseHeader_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_resource_PBRepresentation_ResponseHeader_descriptor,
        new String[] { "HeaderName", "HeaderValue", });
  }

  // @@protoc_insertion_point(outer_class_scope)
}
