#!/usr/bin/env bash
# Builds the project and runs its tests, starting PostgreSQL first (see start-db.sh).
set -euo pipefail
cd "$(dirname "$0")/.."
scripts/start-db.sh
mvn -B package
