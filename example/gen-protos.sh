#!/bin/bash
# Remakes the resource protos of the module "example" with the project's own tools:
# ResourceMetaDataGenerator (data dictionary -> .proto + <module>-resources/*-classname.properties),
# protoc 3.25.8, then ProtoClassRenamingTool (com.google.protobuf -> com.zoho.protobuf).
# Run from the repository root after `mvn -B clean verify` (or set CP and PROTOC).
set -e
ROOT=$(cd "$(dirname "$0")/.." && pwd)
CP=${CP:-$ROOT/framework/target/framework-1.0-SNAPSHOT.jar:$(cat "$ROOT/framework/target/classpath.txt")}
PROTOC=${PROTOC:-/tmp/protoc/protoc-3.25.8-linux-x86_64.exe}
OUT=$(mktemp -d)
trap 'rm -rf "$OUT"' EXIT

java -Dconf.dir="$ROOT/example/conf" -Dcom.zoho.resource.modulename=example -Dproto.out.dir="$OUT/gen" \
     -cp "$CP" com.zoho.resource.metadata.internal.ResourceMetaDataGenerator
mkdir -p "$OUT/java"
for proto in "$OUT"/gen/*.proto; do
    "$PROTOC" --java_out="$OUT/java" -I "$OUT/gen" "$(basename "$proto")"
done
for f in "$OUT"/java/com/zoho/example/*.java; do
    java -cp "$CP" com.zoho.resource.metadata.internal.ProtoClassRenamingTool "$f" \
         "$ROOT/example/src/main/java/com/zoho/example/$(basename "$f")"
done
mkdir -p "$ROOT/example/src/main/resources/example-resources"
cp "$OUT"/gen/example-resources/*.properties "$ROOT/example/src/main/resources/example-resources/"
echo "Protos remade in example/src/main/java/com/zoho/example and example/src/main/resources/example-resources"
