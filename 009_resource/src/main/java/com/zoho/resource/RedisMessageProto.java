/*
 * Defines a message record with six required fields, five text fields and one 64-bit integer, that
 * converts to and from the protocol buffer wire format. The static initializer at the end of the
 * outer class rebuilds the file descriptor and the field accessor table that reflection-based
 * operations use, and IAMNotification and its Builder read them through their descriptor
 * accessors. An immutable IAMNotification comes either from the parsing constructor, reached
 * through PARSER and the parseFrom overloads, or from Builder, whose build refuses a message with
 * any required field missing. Both the message and Builder track field presence in bitField0_, one
 * bit per field, and both implement IAMNotificationOrBuilder so callers can read either one
 * through the same interface.
 */
package com.zoho.resource;

import com.zoho.protobuf.AbstractParser;
import com.zoho.protobuf.ByteString;
import com.zoho.protobuf.CodedInputStream;
import com.zoho.protobuf.CodedOutputStream;
import com.zoho.protobuf.Descriptors;
import com.zoho.protobuf.ExtensionRegistry;
import com.zoho.protobuf.ExtensionRegistryLite;
import com.zoho.protobuf.GeneratedMessage;
import com.zoho.protobuf.InvalidProtocolBufferException;
import com.zoho.protobuf.Message;
import com.zoho.protobuf.MessageOrBuilder;
import com.zoho.protobuf.Parser;
import com.zoho.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectStreamException;

/**
 * Holds the descriptor state shared by IAMNotification and its Builder; the private constructor
 * keeps the class from being instantiated.
 */
public final class RedisMessageProto
{
    /**
     * Set once by the static initializer from the file descriptor's first message type;
     * getDescriptor on both the message and Builder return it.
     */
    private static final Descriptors.Descriptor internal_static_resource_redis_IAMNotification_descriptor;
    /**
     * Built in the static initializer with one camel-case name per field, in field-number order;
     * ensureFieldAccessorsInitialized binds it to the message and Builder classes on first
     * reflective use.
     */
    private static GeneratedMessage.FieldAccessorTable internal_static_resource_redis_IAMNotification_fieldAccessorTable;
    /**
     * Assigned inside the assigner callback during internalBuildGeneratedFileFrom, so it stays
     * null until that call in the static initializer has run.
     */
    private static Descriptors.FileDescriptor descriptor;

    private RedisMessageProto()
    {
    }

    /**
     * Adds nothing to the registry, because the message type declares no extensions.
     */
    public static void registerAllExtensions(ExtensionRegistry registry)
    {
    }

    /**
     * Immutable once built or parsed, apart from the getters' caching of decoded or encoded field
     * values.
     */
    public static final class IAMNotification extends GeneratedMessage implements IAMNotificationOrBuilder
    {
        /**
         * Used by Builder.buildPartial; the builder's unknown fields carry over here, and
         * buildPartial then assigns the field values and presence bits directly.
         */
        private IAMNotification(GeneratedMessage.Builder<?> builder)
        {
            super(builder);
            this.unknownFields = builder.getUnknownFields();
        }

        /**
         * Only used for defaultInstance; its field values stay null until the static block runs
         * initFields, and no presence bit is ever set on it.
         */
        private IAMNotification(boolean noInit)
        {
            this.unknownFields = UnknownFieldSet.getDefaultInstance();
        }

        /**
         * Shared empty instance: every has-method returns false and every string getter returns an
         * empty string. Builder.mergeFrom recognises it by identity and skips it.
         */
        public static IAMNotification getDefaultInstance()
        {
            return defaultInstance;
        }

        public IAMNotification getDefaultInstanceForType()
        {
            return defaultInstance;
        }

        public final UnknownFieldSet getUnknownFields()
        {
            return this.unknownFields;
        }

        /**
         * Reads tags until the end of input (tag 0) or until parseUnknownField reports an
         * end-group tag, storing each known field and setting its presence bit. Values start from
         * initFields, so a field absent from the input keeps its empty default and an unset bit.
         * If a field number appears twice, the later value overwrites the earlier one.
         */
        private IAMNotification(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException
        {
            initFields();
            int mutableBitField0 = 0;
            // Collects every field whose tag is not handled below, so writeTo can emit it again
            // unchanged.
            UnknownFieldSet.Builder unknownFieldsBuilder = UnknownFieldSet.newBuilder();
            try
            {
                boolean done = false;
                while (!done)
                {
                    int tag = input.readTag();
                    // Each tag is the field number shifted left three bits, ORed with the wire
                    // type: field 1 as length-delimited (type 2) gives 1*8+2 = 10, and field 5 as
                    // a varint (type 0) gives 5*8+0 = 40.
                    switch (tag)
                    {
                        case 0:
                            done = true;
                            break;
                        default:
                            // Any other tag, including a known field number arriving with an
                            // unexpected wire type, goes into the unknown-field set; a false
                            // return, meaning an end-group tag, stops the loop.
                            if (parseUnknownField(input, unknownFieldsBuilder, extensionRegistry, tag)) break;
                            done = true;
                            break;
                        case 10:
                            // Raw bytes are stored without UTF-8 validation; getSource decodes
                            // them on first read.
                            ByteString sourceBytes = input.readBytes();
                            this.bitField0_ |= 1;
                            this.source_ = sourceBytes;
                            break;
                        case 18:
                            ByteString destinationBytes = input.readBytes();
                            this.bitField0_ |= 2;
                            this.destination_ = destinationBytes;
                            break;
                        case 26:
                            ByteString messageBytes = input.readBytes();
                            this.bitField0_ |= 4;
                            this.message_ = messageBytes;
                            break;
                        case 34:
                            ByteString handlerBytes = input.readBytes();
                            this.bitField0_ |= 8;
                            this.handler_ = handlerBytes;
                            break;
                        // Read as a varint-encoded signed 64-bit value, so a negative number
                        // occupies ten bytes on the wire.
                        case 40:
                            this.bitField0_ |= 16;
                            this.createdtime_ = input.readInt64();
                            break;
                        case 50:
                            ByteString methodBytes = input.readBytes();
                            this.bitField0_ |= 32;
                            this.method_ = methodBytes;
                    }
                }
            }
            catch (InvalidProtocolBufferException e)
            {
                // Attaches the partly filled message so callers such as Builder.mergeFrom can
                // still recover the fields read before the error.
                throw e.setUnfinishedMessage(this);
            }
            catch (IOException e)
            {
                // Other I/O errors are wrapped so that every failure surfaces as
                // InvalidProtocolBufferException carrying the partial message.
                throw new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this);
            }
            finally
            {
                // Runs on success and failure alike, so the partial message attached to an
                // exception also has its unknown fields in place.
                this.unknownFields = unknownFieldsBuilder.build();
                makeExtensionsImmutable();
            }
        }

        public static final Descriptors.Descriptor getDescriptor()
        {
            return RedisMessageProto.internal_static_resource_redis_IAMNotification_descriptor;
        }

        protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
        {
            // Binding happens lazily on the first reflective access, using the two classes to look
            // up accessor methods by the names given in the static initializer.
            return RedisMessageProto.internal_static_resource_redis_IAMNotification_fieldAccessorTable.ensureFieldAccessorsInitialized(IAMNotification.class, Builder.class);
        }

        /**
         * Entry point for all parseFrom overloads; parsePartialFrom skips the required-field
         * check, while the inherited parseFrom variants apply it and throw if any of the six
         * fields is missing.
         */
        public static Parser<IAMNotification> PARSER = new AbstractParser<IAMNotification>()
        {
            public IAMNotification parsePartialFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws InvalidProtocolBufferException
            {
                return new IAMNotification(input, extensionRegistry);
            }
        };

        public Parser<IAMNotification> getParserForType()
        {
            return PARSER;
        }

        public boolean hasSource()
        {
            // Bit 0 of bitField0_ records field 1; it is set by parsing or copied from the
            // builder, never by reading the value.
            return (this.bitField0_ & 0x1) == 1;
        }

        // Fields hold either a String or raw ByteString; the decoded String is cached only when the bytes are valid UTF-8.
        public String getSource()
        {
            Object ref = this.source_;
            if ((ref instanceof String)) return (String)ref;
            ByteString bytes = (ByteString)ref;
            String value = bytes.toStringUtf8();
            if (bytes.isValidUtf8()) this.source_ = value;
            return value;
        }

        /**
         * Encodes a held String once and replaces it with the bytes, so repeated serialization
         * avoids re-encoding; the next getSource then decodes again.
         */
        public ByteString getSourceBytes()
        {
            Object ref = this.source_;
            if ((ref instanceof String))
            {
                ByteString bytes = ByteString.copyFromUtf8((String)ref);
                this.source_ = bytes;
                return bytes;
            }
            return (ByteString)ref;
        }

        public boolean hasDestination()
        {
            return (this.bitField0_ & 0x2) == 2;
        }

        /**
         * Same String-or-ByteString caching as getSource, applied to field 2.
         */
        public String getDestination()
        {
            Object ref = this.destination_;
            if ((ref instanceof String)) return (String)ref;
            ByteString bytes = (ByteString)ref;
            String value = bytes.toStringUtf8();
            if (bytes.isValidUtf8()) this.destination_ = value;
            return value;
        }

        public ByteString getDestinationBytes()
        {
            Object ref = this.destination_;
            if ((ref instanceof String))
            {
                ByteString bytes = ByteString.copyFromUtf8((String)ref);
                this.destination_ = bytes;
                return bytes;
            }
            return (ByteString)ref;
        }

        public boolean hasMessage()
        {
            return (this.bitField0_ & 0x4) == 4;
        }

        /**
         * Same caching pattern as getSource, applied to field 3.
         */
        public String getMessage()
        {
            Object ref = this.message_;
            if ((ref instanceof String)) return (String)ref;
            ByteString bytes = (ByteString)ref;
            String value = bytes.toStringUtf8();
            if (bytes.isValidUtf8()) this.message_ = value;
            return value;
        }

        public ByteString getMessageBytes()
        {
            Object ref = this.message_;
            if ((ref instanceof String))
            {
                ByteString bytes = ByteString.copyFromUtf8((String)ref);
                this.message_ = bytes;
                return bytes;
            }
            return (ByteString)ref;
        }

        public boolean hasHandler()
        {
            return (this.bitField0_ & 0x8) == 8;
        }

        /**
         * Same caching pattern as getSource, applied to field 4.
         */
        public String getHandler()
        {
            Object ref = this.handler_;
            if ((ref instanceof String)) return (String)ref;
            ByteString bytes = (ByteString)ref;
            String value = bytes.toStringUtf8();
            if (bytes.isValidUtf8()) this.handler_ = value;
            return value;
        }

        public ByteString getHandlerBytes()
        {
            Object ref = this.handler_;
            if ((ref instanceof String))
            {
                ByteString bytes = ByteString.copyFromUtf8((String)ref);
                this.handler_ = bytes;
                return bytes;
            }
            return (ByteString)ref;
        }

        /**
         * Bit 4 (value 16) marks field 5; getCreatedtime returns 0 when it is unset, so only this
         * method tells an explicit 0 apart from absence.
         */
        public boolean hasCreatedtime()
        {
            return (this.bitField0_ & 0x10) == 16;
        }

        public long getCreatedtime()
        {
            return this.createdtime_;
        }

        public boolean hasMethod()
        {
            return (this.bitField0_ & 0x20) == 32;
        }

        /**
         * Same caching pattern as getSource, applied to field 6.
         */
        public String getMethod()
        {
            Object ref = this.method_;
            if ((ref instanceof String)) return (String)ref;
            ByteString bytes = (ByteString)ref;
            String value = bytes.toStringUtf8();
            if (bytes.isValidUtf8()) this.method_ = value;
            return value;
        }

        public ByteString getMethodBytes()
        {
            Object ref = this.method_;
            if ((ref instanceof String))
            {
                ByteString bytes = ByteString.copyFromUtf8((String)ref);
                this.method_ = bytes;
                return bytes;
            }
            return (ByteString)ref;
        }

        /**
         * Gives every field its default before parsing; presence bits are left untouched, so
         * defaults never count as set.
         */
        private void initFields()
        {
            this.source_ = "";
            this.destination_ = "";
            this.message_ = "";
            this.handler_ = "";
            this.createdtime_ = 0L;
            this.method_ = "";
        }

        /**
         * Three-state cache: 1 means all six fields are present, 0 means at least one is missing,
         * and -1, the initial value, means not yet checked. Storing the result is sound because
         * the message cannot change after construction. Example: a message parsed without field 6
         * passes checks 1 to 5, stores 0 at the method check, and later calls return false at
         * once.
         */
        public final boolean isInitialized()
        {
            int initialized = this.memoizedIsInitialized;
            if (initialized == 1) return true;
            if (initialized == 0) return false;
            if (!hasSource())
            {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasDestination())
            {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasMessage())
            {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasHandler())
            {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasCreatedtime())
            {
                this.memoizedIsInitialized = 0;
                return false;
            }
            if (!hasMethod())
            {
                this.memoizedIsInitialized = 0;
                return false;
            }
            this.memoizedIsInitialized = 1;
            return true;
        }

        /**
         * Emits only fields whose presence bit is set, in ascending field-number order, then the
         * unknown fields. The getSerializedSize call fills the size cache first; its return value
         * is not used here.
         */
        public void writeTo(CodedOutputStream output)
                throws IOException
        {
            getSerializedSize();
            if ((this.bitField0_ & 0x1) == 1) output.writeBytes(1, getSourceBytes());
            if ((this.bitField0_ & 0x2) == 2) output.writeBytes(2, getDestinationBytes());
            if ((this.bitField0_ & 0x4) == 4) output.writeBytes(3, getMessageBytes());
            if ((this.bitField0_ & 0x8) == 8) output.writeBytes(4, getHandlerBytes());
            if ((this.bitField0_ & 0x10) == 16) output.writeInt64(5, this.createdtime_);
            if ((this.bitField0_ & 0x20) == 32) output.writeBytes(6, getMethodBytes());
            getUnknownFields().writeTo(output);
        }

        public int getSerializedSize()
        {
            // -1 means not yet computed; since the message is immutable, the first result is
            // reused. Example: with only source set to "ab" and no unknown fields,
            // computeBytesSize counts one tag byte, one length byte and two data bytes, so size is
            // 4.
            int size = this.memoizedSerializedSize;
            if (size != -1) {
                return size;
            }
            size = 0;
            if ((this.bitField0_ & 0x1) == 1) size += CodedOutputStream.computeBytesSize(1, getSourceBytes());
            if ((this.bitField0_ & 0x2) == 2) size += CodedOutputStream.computeBytesSize(2, getDestinationBytes());
            if ((this.bitField0_ & 0x4) == 4) size += CodedOutputStream.computeBytesSize(3, getMessageBytes());
            if ((this.bitField0_ & 0x8) == 8) size += CodedOutputStream.computeBytesSize(4, getHandlerBytes());
            // A varint int64 takes one to ten bytes: createdtime 5 costs 1 tag byte plus 1 value
            // byte, 2 in total, while any negative value costs 1 plus 10, 11 in total.
            if ((this.bitField0_ & 0x10) == 16) size += CodedOutputStream.computeInt64Size(5, this.createdtime_);
            if ((this.bitField0_ & 0x20) == 32) size += CodedOutputStream.computeBytesSize(6, getMethodBytes());
            size += getUnknownFields().getSerializedSize();
            this.memoizedSerializedSize = size;
            return size;
        }

        protected Object writeReplace()
                throws ObjectStreamException
        {
            // Java serialization uses the replacement object produced by the superclass rather
            // than writing these fields directly.
            return super.writeReplace();
        }

        /**
         * All parseFrom overloads delegate to PARSER, so they share its required-field check and
         * error behaviour; the cast only narrows the parser's generic result.
         */
        public static IAMNotification parseFrom(ByteString data) throws InvalidProtocolBufferException
        {
            return (IAMNotification)PARSER.parseFrom(data);
        }

        public static IAMNotification parseFrom(ByteString data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
        {
            return (IAMNotification)PARSER.parseFrom(data, extensionRegistry);
        }

        public static IAMNotification parseFrom(byte[] data) throws InvalidProtocolBufferException
        {
            return (IAMNotification)PARSER.parseFrom(data);
        }

        public static IAMNotification parseFrom(byte[] data, ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException
        {
            return (IAMNotification)PARSER.parseFrom(data, extensionRegistry);
        }

        public static IAMNotification parseFrom(InputStream input)
                throws IOException
        {
            return (IAMNotification)PARSER.parseFrom(input);
        }

        public static IAMNotification parseFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException
        {
            return (IAMNotification)PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Delimited variants first read a varint length prefix, which lets several messages share
         * one stream.
         */
        public static IAMNotification parseDelimitedFrom(InputStream input)
                throws IOException
        {
            return (IAMNotification)PARSER.parseDelimitedFrom(input);
        }

        public static IAMNotification parseDelimitedFrom(InputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException
        {
            return (IAMNotification)PARSER.parseDelimitedFrom(input, extensionRegistry);
        }

        public static IAMNotification parseFrom(CodedInputStream input)
                throws IOException
        {
            return (IAMNotification)PARSER.parseFrom(input);
        }

        public static IAMNotification parseFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                throws IOException
        {
            return (IAMNotification)PARSER.parseFrom(input, extensionRegistry);
        }

        /**
         * Every builder starts with all six fields unset and holding their defaults.
         */
        public static Builder newBuilder()
        {
            return Builder.create();
        }

        public Builder newBuilderForType()
        {
            return newBuilder();
        }

        /**
         * Starts from an empty builder and merges the prototype, so only fields whose presence
         * bits are set in the prototype are carried over.
         */
        public static Builder newBuilder(IAMNotification prototype)
        {
            return newBuilder().mergeFrom(prototype);
        }

        public Builder toBuilder()
        {
            return newBuilder(this);
        }

        /**
         * Used by the library to create a builder attached to a parent builder.
         */
        protected Builder newBuilderForType(GeneratedMessage.BuilderParent parent)
        {
            Builder builder = new Builder(parent);
            return builder;
        }

        /**
         * Fields read during parsing whose tags are not among the six handled; writeTo writes them
         * back after the known fields.
         */
        private final UnknownFieldSet unknownFields;
        /**
         * Presence flags: bit n, value 1 << n, marks field n+1. Example: source and createdtime
         * set gives 1 | 16 = 17.
         */
        private int bitField0_;
        public static final int SOURCE_FIELD_NUMBER = 1;
        /**
         * Holds either a String or a ByteString; the getters switch between the two forms, and the
         * same holds for the other string fields.
         */
        private Object source_;
        public static final int DESTINATION_FIELD_NUMBER = 2;
        private Object destination_;
        public static final int MESSAGE_FIELD_NUMBER = 3;
        private Object message_;
        public static final int HANDLER_FIELD_NUMBER = 4;
        private Object handler_;
        public static final int CREATEDTIME_FIELD_NUMBER = 5;
        private long createdtime_;
        public static final int METHOD_FIELD_NUMBER = 6;
        private Object method_;
        /**
         * -1 means not yet checked, 0 means a required field is missing, 1 means all are present;
         * only isInitialized writes it.
         */
        private byte memoizedIsInitialized = -1;
        /**
         * -1 until getSerializedSize first runs, then the cached byte count.
         */
        private int memoizedSerializedSize = -1;
        private static final long serialVersionUID = 0L;
        /**
         * Its fields are null after construction and get their defaults only in the static block
         * that follows.
         */
        private static final IAMNotification defaultInstance = new IAMNotification(true);

        static
        {
            defaultInstance.initFields();
        }

        /**
         * Mutable counterpart that accumulates field values and presence bits in its own fields,
         * then copies them into a new IAMNotification in buildPartial.
         */
        public static final class Builder extends GeneratedMessage.Builder<Builder>
                implements RedisMessageProto.IAMNotificationOrBuilder
        {
            public static final Descriptors.Descriptor getDescriptor()
            {
                return RedisMessageProto.internal_static_resource_redis_IAMNotification_descriptor;
            }

            protected GeneratedMessage.FieldAccessorTable internalGetFieldAccessorTable()
            {
                return RedisMessageProto.internal_static_resource_redis_IAMNotification_fieldAccessorTable.ensureFieldAccessorsInitialized(RedisMessageProto.IAMNotification.class, RedisMessageProto.IAMNotification.Builder.class);
            }

            private Builder()
            {
                maybeForceBuilderInitialization();
            }

            private Builder(GeneratedMessage.BuilderParent parent)
            {
                super(parent);
                maybeForceBuilderInitialization();
            }

            private void maybeForceBuilderInitialization() {
                if (RedisMessageProto.IAMNotification.alwaysUseFieldBuilders);
            }

            private static Builder create()
            {
                return new Builder();
            }

            /**
             * Resets each field to its default and clears its presence bit; each negative mask is
             * the complement of one bit, e.g. -2 is ~1, clearing bit 0, and -17 is ~16, clearing
             * bit 4.
             */
            public Builder clear()
            {
                super.clear();
                this.source_ = "";
                this.bitField0_ &= -2;
                this.destination_ = "";
                this.bitField0_ &= -3;
                this.message_ = "";
                this.bitField0_ &= -5;
                this.handler_ = "";
                this.bitField0_ &= -9;
                this.createdtime_ = 0L;
                this.bitField0_ &= -17;
                this.method_ = "";
                this.bitField0_ &= -33;
                return this;
            }

            /**
             * Copies through buildPartial, so unset fields stay unset in the copy and the
             * required-field check is skipped.
             */
            public Builder clone()
            {
                return create().mergeFrom(buildPartial());
            }

            public Descriptors.Descriptor getDescriptorForType()
            {
                return RedisMessageProto.internal_static_resource_redis_IAMNotification_descriptor;
            }

            public RedisMessageProto.IAMNotification getDefaultInstanceForType()
            {
                return RedisMessageProto.IAMNotification.getDefaultInstance();
            }

            /**
             * Throws when isInitialized finds any of the six fields missing; buildPartial returns
             * an incomplete message instead.
             */
            public RedisMessageProto.IAMNotification build()
            {
                RedisMessageProto.IAMNotification result = buildPartial();
                if (!result.isInitialized()) {
                    throw newUninitializedMessageException(result);
                }
                return result;
            }

            /**
             * Copies every value whether set or not, but only the presence bits that are set, so
             * an unset field in the result still reports false from its has-method. String and
             * ByteString references are shared rather than duplicated, which both types'
             * immutability permits.
             */
            public RedisMessageProto.IAMNotification buildPartial()
            {
                RedisMessageProto.IAMNotification result = new RedisMessageProto.IAMNotification(this);
                int fromBits = this.bitField0_;
                int toBits = 0;
                if ((fromBits & 0x1) == 1) toBits |= 1;
                result.source_ = this.source_;
                if ((fromBits & 0x2) == 2) toBits |= 2;
                result.destination_ = this.destination_;
                if ((fromBits & 0x4) == 4) toBits |= 4;
                result.message_ = this.message_;
                if ((fromBits & 0x8) == 8) toBits |= 8;
                result.handler_ = this.handler_;
                if ((fromBits & 0x10) == 16) toBits |= 16;
                result.createdtime_ = this.createdtime_;
                if ((fromBits & 0x20) == 32) toBits |= 32;
                result.method_ = this.method_;
                result.bitField0_ = toBits;
                onBuilt();
                return result;
            }

            /**
             * Messages of any other type go through the superclass's descriptor-based merge.
             */
            public Builder mergeFrom(Message other)
            {
                if ((other instanceof RedisMessageProto.IAMNotification)) {
                    return mergeFrom((RedisMessageProto.IAMNotification)other);
                }
                super.mergeFrom(other);
                return this;
            }

            /**
             * Fields set in other overwrite this builder's values, and fields unset in other are
             * left alone. Example: a builder holding source "a" and handler "h", merged with a
             * message holding only source "b", ends with source "b" and handler "h". The identity
             * check skips the default instance because it has no field set.
             */
            public Builder mergeFrom(RedisMessageProto.IAMNotification other)
            {
                if (other == RedisMessageProto.IAMNotification.getDefaultInstance()) {
                    return this;
                }
                if (other.hasSource())
                {
                    this.bitField0_ |= 1;
                    this.source_ = other.source_;
                    onChanged();
                }
                if (other.hasDestination())
                {
                    this.bitField0_ |= 2;
                    this.destination_ = other.destination_;
                    onChanged();
                }
                if (other.hasMessage())
                {
                    this.bitField0_ |= 4;
                    this.message_ = other.message_;
                    onChanged();
                }
                if (other.hasHandler())
                {
                    this.bitField0_ |= 8;
                    this.handler_ = other.handler_;
                    onChanged();
                }
                if (other.hasCreatedtime()) {
                    // Goes through setCreatedtime, which sets bit 4 and calls onChanged just as
                    // the inline branches do for the string fields.
                    setCreatedtime(other.getCreatedtime());
                }
                if (other.hasMethod())
                {
                    this.bitField0_ |= 32;
                    this.method_ = other.method_;
                    onChanged();
                }
                // Unknown fields from other are combined with any this builder already holds.
                mergeUnknownFields(other.getUnknownFields());
                return this;
            }

            /**
             * Not memoized, unlike the message's version, because builder fields can still change.
             */
            public final boolean isInitialized()
            {
                if (!hasSource()) {
                    return false;
                }
                if (!hasDestination()) {
                    return false;
                }
                if (!hasMessage()) {
                    return false;
                }
                if (!hasHandler()) {
                    return false;
                }
                if (!hasCreatedtime()) {
                    return false;
                }
                if (!hasMethod()) {
                    return false;
                }
                return true;
            }

            /**
             * If parsing fails, the exception's unfinished message is still merged in the finally
             * block before the exception propagates, so fields read before the error end up in
             * this builder.
             */
            public Builder mergeFrom(CodedInputStream input, ExtensionRegistryLite extensionRegistry)
                    throws IOException
            {
               RedisMessageProto.IAMNotification parsedMessage = null;
                try
                {
                    parsedMessage = (RedisMessageProto.IAMNotification)RedisMessageProto.IAMNotification.PARSER.parsePartialFrom(input, extensionRegistry);
                }
                catch (InvalidProtocolBufferException e)
                {
                    parsedMessage = (RedisMessageProto.IAMNotification)e.getUnfinishedMessage();
                    throw e;
                }
                finally
                {
                    if (parsedMessage != null) mergeFrom(parsedMessage);
                }
                return this;
            }

            /**
             * Same bit layout as the message's bitField0_; buildPartial copies the set bits into
             * the result.
             */
            private int bitField0_;
            /**
             * Starts as an empty string so getSource works before any set call.
             */
            private Object source_ = "";

            public boolean hasSource()
            {
                return (this.bitField0_ & 0x1) == 1;
            }

            /**
             * Same String-or-ByteString caching as the message's getSource, applied to the mutable
             * builder's field.
             */
            public String getSource()
            {
                Object ref = this.source_;
                if (!(ref instanceof String))
                {
                    ByteString bytes = (ByteString)ref;
                    String value = bytes.toStringUtf8();
                    if (bytes.isValidUtf8()) this.source_ = value;
                    return value;
                }
                return (String)ref;
            }

            public ByteString getSourceBytes()
            {
                Object ref = this.source_;
                if ((ref instanceof String))
                {
                    ByteString bytes = ByteString.copyFromUtf8((String)ref);
                    this.source_ = bytes;
                    return bytes;
                }
                return (ByteString)ref;
            }

            /**
             * Rejects null with NullPointerException; an empty string is accepted and still marks
             * the field present, which satisfies the required-field check.
             */
            public Builder setSource(String value)
            {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 1;
                this.source_ = value;
                onChanged();
                return this;
            }

            /**
             * Restores the default instance's value, an empty string, and clears bit 0, so build
             * fails until source is set again.
             */
            public Builder clearSource()
            {
                this.bitField0_ &= -2;
                this.source_ = RedisMessageProto.IAMNotification.getDefaultInstance().getSource();
                onChanged();
                return this;
            }

            /**
             * Stores the bytes without checking UTF-8; getSource later decodes them and, if they
             * are invalid, returns the decoded string without caching it.
             */
            public Builder setSourceBytes(ByteString value)
            {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 1;
                this.source_ = value;
                onChanged();
                return this;
            }

            private Object destination_ = "";

            public boolean hasDestination()
            {
                return (this.bitField0_ & 0x2) == 2;
            }

            public String getDestination()
            {
                Object ref = this.destination_;
                if (!(ref instanceof String))
                {
                    ByteString bytes = (ByteString)ref;
                    String value = bytes.toStringUtf8();
                    if (bytes.isValidUtf8()) this.destination_ = value;
                    return value;
                }
                return (String)ref;
            }

            public ByteString getDestinationBytes()
            {
                Object ref = this.destination_;
                if ((ref instanceof String))
                {
                    ByteString bytes = ByteString.copyFromUtf8((String)ref);
                    this.destination_ = bytes;
                    return bytes;
                }
                return (ByteString)ref;
            }

            /**
             * Same null rule and presence handling as setSource, using bit 1 (value 2).
             */
            public Builder setDestination(String value)
            {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 2;
                this.destination_ = value;
                onChanged();
                return this;
            }

            public Builder clearDestination()
            {
                this.bitField0_ &= -3;
                this.destination_ = RedisMessageProto.IAMNotification.getDefaultInstance().getDestination();
                onChanged();
                return this;
            }

            /**
             * Stores raw bytes unchecked, like setSourceBytes, on bit 1.
             */
            public Builder setDestinationBytes(ByteString value)
            {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 2;
                this.destination_ = value;
                onChanged();
                return this;
            }

            private Object message_ = "";

            public boolean hasMessage()
            {
                return (this.bitField0_ & 0x4) == 4;
            }

            public String getMessage()
            {
                Object ref = this.message_;
                if (!(ref instanceof String))
                {
                    ByteString bytes = (ByteString)ref;
                    String value = bytes.toStringUtf8();
                    if (bytes.isValidUtf8()) this.message_ = value;
                    return value;
                }
                return (String)ref;
            }

            public ByteString getMessageBytes()
            {
                Object ref = this.message_;
                if ((ref instanceof String))
                {
                    ByteString bytes = ByteString.copyFromUtf8((String)ref);
                    this.message_ = bytes;
                    return bytes;
                }
                return (ByteString)ref;
            }

            /**
             * Same null rule and presence handling as setSource, using bit 2 (value 4).
             */
            public Builder setMessage(String value)
            {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 4;
                this.message_ = value;
                onChanged();
                return this;
            }

            public Builder clearMessage()
            {
                this.bitField0_ &= -5;
                this.message_ = RedisMessageProto.IAMNotification.getDefaultInstance().getMessage();
                onChanged();
                return this;
            }

            /**
             * Stores raw bytes unchecked, like setSourceBytes, on bit 2.
             */
            public Builder setMessageBytes(ByteString value)
            {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 4;
                this.message_ = value;
                onChanged();
                return this;
            }

            private Object handler_ = "";
            private long createdtime_;

            public boolean hasHandler()
            {
                return (this.bitField0_ & 0x8) == 8;
            }

            public String getHandler()
            {
                Object ref = this.handler_;
                if (!(ref instanceof String))
                {
                    ByteString bytes = (ByteString)ref;
                    String value = bytes.toStringUtf8();
                    if (bytes.isValidUtf8()) this.handler_ = value;
                    return value;
                }
                return (String)ref;
            }

            public ByteString getHandlerBytes()
            {
                Object ref = this.handler_;
                if ((ref instanceof String))
                {
                    ByteString bytes = ByteString.copyFromUtf8((String)ref);
                    this.handler_ = bytes;
                    return bytes;
                }
                return (ByteString)ref;
            }

            /**
             * Same null rule and presence handling as setSource, using bit 3 (value 8).
             */
            public Builder setHandler(String value)
            {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 8;
                this.handler_ = value;
                onChanged();
                return this;
            }

            public Builder clearHandler()
            {
                this.bitField0_ &= -9;
                this.handler_ = RedisMessageProto.IAMNotification.getDefaultInstance().getHandler();
                onChanged();
                return this;
            }

            /**
             * Stores raw bytes unchecked, like setSourceBytes, on bit 3.
             */
            public Builder setHandlerBytes(ByteString value)
            {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 8;
                this.handler_ = value;
                onChanged();
                return this;
            }

            public boolean hasCreatedtime()
            {
                return (this.bitField0_ & 0x10) == 16;
            }

            public long getCreatedtime()
            {
                return this.createdtime_;
            }

            /**
             * Any long, including 0 and negatives, marks the field present; there is no null check
             * because the value is a primitive.
             */
            public Builder setCreatedtime(long value)
            {
                this.bitField0_ |= 16;
                this.createdtime_ = value;
                onChanged();
                return this;
            }

            /**
             * Clears bit 4 and resets the value to 0, so getCreatedtime alone cannot tell this
             * state from an explicit 0.
             */
            public Builder clearCreatedtime()
            {
                this.bitField0_ &= -17;
                this.createdtime_ = 0L;
                onChanged();
                return this;
            }

            private Object method_ = "";

            public boolean hasMethod()
            {
                return (this.bitField0_ & 0x20) == 32;
            }

            public String getMethod()
            {
                Object ref = this.method_;
                if (!(ref instanceof String))
                {
                    ByteString bytes = (ByteString)ref;
                    String value = bytes.toStringUtf8();
                    if (bytes.isValidUtf8()) this.method_ = value;
                    return value;
                }
                return (String)ref;
            }

            public ByteString getMethodBytes()
            {
                Object ref = this.method_;
                if ((ref instanceof String))
                {
                    ByteString bytes = ByteString.copyFromUtf8((String)ref);
                    this.method_ = bytes;
                    return bytes;
                }
                return (ByteString)ref;
            }

            /**
             * Same null rule and presence handling as setSource, using bit 5 (value 32).
             */
            public Builder setMethod(String value)
            {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 32;
                this.method_ = value;
                onChanged();
                return this;
            }

            /**
             * Clears bit 5, so build fails until method is set again.
             */
            public Builder clearMethod()
            {
                this.bitField0_ &= -33;
                this.method_ = RedisMessageProto.IAMNotification.getDefaultInstance().getMethod();
                onChanged();
                return this;
            }

            /**
             * Stores raw bytes unchecked, like setSourceBytes, on bit 5.
             */
            public Builder setMethodBytes(ByteString value)
            {
                if (value == null) {
                    throw new NullPointerException();
                }
                this.bitField0_ |= 32;
                this.method_ = value;
                onChanged();
                return this;
            }
        }
    }

    /**
     * Read-only view implemented by both IAMNotification and its Builder, so code can read field
     * values and presence from either without knowing which one it holds.
     */
    public static abstract interface IAMNotificationOrBuilder extends MessageOrBuilder
    {
        public abstract boolean hasSource();

        public abstract String getSource();

        public abstract ByteString getSourceBytes();

        public abstract boolean hasDestination();

        public abstract String getDestination();

        public abstract ByteString getDestinationBytes();

        public abstract boolean hasMessage();

        public abstract String getMessage();

        public abstract ByteString getMessageBytes();

        public abstract boolean hasHandler();

        public abstract String getHandler();

        public abstract ByteString getHandlerBytes();

        public abstract boolean hasCreatedtime();

        public abstract long getCreatedtime();

        public abstract boolean hasMethod();

        public abstract String getMethod();

        public abstract ByteString getMethodBytes();
    }

    /**
     * Runs when the outer class is first used, including when IAMNotification's descriptor
     * accessors reach it. The order matters: internalBuildGeneratedFileFrom parses the serialized
     * descriptor and calls the assigner, which stores it in descriptor; only then can
     * getDescriptor() return message type 0, and only then can the accessor table be built from
     * that type.
     */
    static
    {
        // Serialized descriptor of redismsg.proto
        String[] data = { "\n\016redismsg.proto\022\016resource.redis\"}\n\017IAMNotification\022\016\n\006source\030\001 \002(\t\022\023\n\013destination\030\002 \002(\t\022\017\n\007message\030\003 \002(\t\022\017\n\007handler\030\004 \002(\t\022\023\n\013createdtime\030\005 \002(\003\022\016\n\006method\030\006 \002(\tB&\n\021com.zoho.resourceB\021RedisMessageProto" };

        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner()
        {
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root)
            {
                RedisMessageProto.descriptor = root;
                // Returning null tells the library there are no extensions to register for this
                // file.
                return null;
            }
        };
        // The empty array means the descriptor depends on no other files.
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(data, new Descriptors.FileDescriptor[0], assigner);

        internal_static_resource_redis_IAMNotification_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(0);

        // The names must follow the descriptor's field order and match the accessor method
        // suffixes; for example "Source" maps to getSource, setSource and hasSource.
        internal_static_resource_redis_IAMNotification_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_resource_redis_IAMNotification_descriptor, new String[] { "Source", "Destination", "Message", "Handler", "Createdtime", "Method" });
    }

    /**
     * Returns the file-level descriptor stored by the assigner callback; IAMNotification's
     * descriptor is its first message type.
     */
    public static Descriptors.FileDescriptor getDescriptor()
    {
        return descriptor;
    }
}
